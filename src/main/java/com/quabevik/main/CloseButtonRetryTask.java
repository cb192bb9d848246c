/*
 * Adds a close button with the given layout params to the banner's current view, waiting briefly
 * for that view to appear.
 */
package com.quabevik.main;

import android.widget.FrameLayout;

import com.xxx.banner.AdBannerView;

final class CloseButtonRetryTask implements Runnable {
    private QuabevikBannerAd bannerAd;
    private FrameLayout.LayoutParams params;
    private int retryCount;

    CloseButtonRetryTask(QuabevikBannerAd parent, FrameLayout.LayoutParams params) {
        bannerAd = parent;
        this.params = params;
        retryCount = 0;
    }

    public final void run() {
        // While no view is current it reposts itself every 100 ms and gives up after three
        // retries, about 300 ms; once a view exists the button is added and nothing more is
        // posted.
        if (retryCount < 3) {
            AdBannerView bannerView = (AdBannerView) bannerAd.getCurrentView();
            if (bannerView != null) {
                bannerAd.addCloseButtonToView(bannerView, params);
            } else {
                bannerAd.postDelayed(this, 100L);
                ++retryCount;
            }
        }
    }
}
