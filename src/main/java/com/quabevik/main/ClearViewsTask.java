/*
 * Empties the banner's children with removeAllViewsInLayout, which, unlike removeAllViews,
 * requests no new layout.
 */
package com.quabevik.main;

final class ClearViewsTask implements Runnable {
    private QuabevikBannerAd bannerAd;

    ClearViewsTask(QuabevikBannerAd parent) {
        bannerAd = parent;
    }

    public final void run() {
        bannerAd.removeAllViewsInLayout();
    }
}
