/*
 * Reports the ad box to the banner's loadover listener once a bitmap is set, ignoring the bitmap
 * itself; without a listener nothing happens.
 */
package com.quabevik.main;

import android.graphics.Bitmap;

import com.xxx.banner.BitmapCallback;
import com.xxx.model.AdBox;

final class BitmapLoadCallback implements BitmapCallback {
    private AdBox adBox;
    private QuabevikBannerAd bannerAd;

    BitmapLoadCallback(QuabevikBannerAd parent, AdBox adBox) {
        bannerAd = parent;
        this.adBox = adBox;
    }

    public final void onSetBitmapCallback(Bitmap bitmap) {
        if (bannerAd.loadover != null) {
            bannerAd.loadover.onLoaded(adBox);
        }

    }
}
