/*
 * Performs a banner switch on the UI thread: it hides the countdown view, builds and adds a view
 * for the rotation's nextBanner, and then sends the outgoing view to the view handler.
 * createBannerView can return null, leaving currentView null while the old view is still sent.
 */
package com.quabevik.main;

import android.os.Message;
import android.view.View;

final class ShowNextBannerTask implements Runnable {
    private BannerRefreshThread rotation;
    private View view;

    ShowNextBannerTask(BannerRefreshThread parent, View view) {
        rotation = parent;
        this.view = view;
    }

    public final void run() {
        if (rotation.bannerAd.countDownView != null) {
            rotation.bannerAd.countDownView.setVisibility(View.GONE);
        }

        rotation.currentView = rotation.createBannerView(rotation.nextBanner);
        Message msg = new Message();
        msg.obj = view;
        rotation.viewHandler.sendMessage(msg);
    }
}
