/*
 * Builds the view through the rotation it was given and stores it as the rotation's currentView.
 * It then reads and writes the banner's fields directly.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

import com.xxx.model.AdConfig;

/**
 * On the UI thread: shows the rotation's first banner (msg.obj); from then on its show times are
 * logged. A full-screen ad also gets its seconds countdown.
 */
final class FirstBannerHandler extends Handler {
    private BannerRefreshThread rotation;

    FirstBannerHandler(BannerRefreshThread parent) {
        rotation = parent;
    }

    public final void handleMessage(Message msg) {
        AdConfig banner = (AdConfig) msg.obj;
        QuabevikBannerAd bannerAd = rotation.bannerAd;
        rotation.currentView = rotation.createBannerView(banner);
        bannerAd.impressionStatus = 1;
        if (bannerAd.isfullAd && rotation.currentView != null) {
            bannerAd.bannerFull = banner;
            // setTitle returns the label it sets, so a duration of 5 shows "5s". That label
            // becomes countDownView, which onClick treats as the skip label.
            bannerAd.countDownView = rotation.currentView.setTitle(banner.getDuration() + "s");
            new Thread(new CountdownTicker(bannerAd)).start();
        }
    }
}
