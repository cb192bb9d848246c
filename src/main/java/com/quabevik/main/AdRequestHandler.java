/*
 * Prepares the owning banner's JSON ad request when a message arrives on this handler's thread.
 * Unless the message code is -101, its object is stored in the static URL shared by all banners,
 * and a null there is reported as failure 501. Otherwise it builds the request address, creates an
 * AdJsonRequest on the banner, and copies the banner's size, definition heights and cache flag
 * into it. Any exception ends the handling without a report.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

import com.xxx.device.DeviceInfo;
import com.xxx.device.DeviceUtils;
import com.xxx.request.AdJsonRequest;

final class AdRequestHandler extends Handler {
    private QuabevikBannerAd bannerAd;

    AdRequestHandler(QuabevikBannerAd parent) {
        bannerAd = parent;
    }

    public final void handleMessage(Message msg) {
        try {
            // The String cast is assigned to URL before the null test, so a non-null object
            // replaces URL for every banner; with code -101 URL is left unchanged.
            if (msg.what != -101 && (QuabevikBannerAd.URL = (String) msg.obj) == null) {
                bannerAd.listener.onReceiveFailed(bannerAd, 501);
            } else {
                // With caching disabled, a listener present and no network, failure 501 is
                // reported and no request is built.
                if (QuabevikManager.isDisableCache() && bannerAd.listener != null
                        && !DeviceUtils.isNetworkConnected(bannerAd.getCurrentContext())) {
                    bannerAd.listener.onReceiveFailed(bannerAd, 501);
                    return;
                }

                String adAddress = bannerAd.getUrlAddress(bannerAd.mCID, bannerAd.mSize, bannerAd.mWidth, bannerAd.mHeight);
                if (bannerAd.mLog != null) {
                    bannerAd.mLog.log("adress-url:" + adAddress);
                }

                // A zero height falls back to the banner's definition height before it is copied
                // into the request.
                if (bannerAd.mHeight == 0) {
                    bannerAd.mHeight = bannerAd.bannerDefinitionHeight;
                }

                bannerAd.requestJSON = new AdJsonRequest(bannerAd.getCurrentContext(), bannerAd.mCID, adAddress, bannerAd);
                if (bannerAd.isfullAd) {
                    bannerAd.requestJSON.setAdType(1);
                }

                bannerAd.requestJSON.width = bannerAd.mWidth;
                bannerAd.requestJSON.height = bannerAd.mHeight;
                bannerAd.requestJSON.definitionHeight = bannerAd.bannerDefinitionHeight;
                bannerAd.requestJSON.screenDefinitionHeight = bannerAd.screenDefinitionHeight;
                // When both sides are positive, the explicit height replaces the definition height
                // and the device screen height replaces the screen one; e.g. 320x50 sends
                // definitionHeight 50.
                if (bannerAd.mWidth > 0 && bannerAd.mHeight > 0) {
                    bannerAd.requestJSON.definitionHeight = bannerAd.mHeight;
                    bannerAd.requestJSON.screenDefinitionHeight = DeviceInfo.screenHeight;
                }

                bannerAd.requestJSON.useCache = bannerAd.mUseCache;
                return;
            }
        } catch (Exception e) {
            return;
        }

    }
}
