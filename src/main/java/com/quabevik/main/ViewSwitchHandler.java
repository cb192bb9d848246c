/*
 * Finishes a banner swap on the UI thread once BannerRefreshThread has put the next view in place.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

import com.xxx.banner.AdBannerView;

/**
 * On the UI thread, after the next banner was added: frees and removes the one shown before
 * (msg.obj), unless no next view could be had, and moves the close button to the new one.
 */
final class ViewSwitchHandler extends Handler {
    private BannerRefreshThread rotation;

    ViewSwitchHandler(BannerRefreshThread parent) {
        rotation = parent;
    }

    public final void handleMessage(Message msg) {
        AdBannerView old = (AdBannerView) msg.obj;
        // Nothing is removed when there is no current view, no old view was sent, or the old one
        // is still current, so the only banner on screen stays. Setting currentIndex to -1 marks
        // the old view free.
        if (rotation.currentView != null && old != null && old != rotation.currentView) {
            old.currentIndex = -1;
            rotation.bannerAd.removeView(old);
            if (rotation.adBox.closeButton) {
                rotation.bannerAd.addCloseButton();
            }
        }
    }
}
