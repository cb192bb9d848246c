/*
 * Writes the time left into the current banner view's title on the UI thread.
 */
package com.quabevik.main;

import com.xxx.banner.AdBannerView;

final class CountdownLabelTask implements Runnable {
    private BannerRefreshThread rotation;
    private AdBannerView currentView;

    CountdownLabelTask(BannerRefreshThread parent, AdBannerView view) {
        rotation = parent;
        currentView = view;
    }

    public final void run() {
        if (rotation.adBox != null && rotation.adBox.orderedCount > 0) {
            // A skipTime of 100000 or more gives an offset of skipTime minus 100000; e.g. 100005
            // gives 5, so a 30 s box switches to the suffixed label and click listener at 25
            // seconds or fewer.
            int skipOffset = 100000;
            if (rotation.adBox.skipTime >= 100000) {
                skipOffset = rotation.adBox.skipTime - skipOffset;
            }

            // Covers this banner and the rest of the sequence, plus one; e.g. delayTime 4200 and
            // intval 10000 give 15.
            long seconds = (rotation.bannerAd.delayTime + rotation.bannerAd.intval) / 1000L + 1L;

            if (seconds >= 0L) {
                if (this.rotation.bannerAd.countDownView != null && rotation.adBox.getTotalSeconds() - skipOffset >= seconds) {
                    this.rotation.bannerAd.countDownView.setOnClickListener(this.rotation.bannerAd);
                    this.rotation.bannerAd.countDownView = currentView.setTitle("广告剩余" + seconds + "秒 跳过>");
                } else {
                    this.rotation.bannerAd.countDownView = currentView.setTitle("广告剩余" + seconds + "秒");
                }
            }
        } else {
            // Without ordered ads the title is this banner's whole seconds left; 4200 ms shows 4.
            currentView.setTitle(String.valueOf(rotation.bannerAd.delayTime / 1000L));
        }
    }
}
