/*
 * While the banner is attached, posts a CountdownTextUpdater to the UI thread about once a second;
 * that updater advances secondsElapsed. An exception restarts the loop and may skip the sleep.
 */
package com.quabevik.main;

import android.app.Activity;

final class CountdownTicker implements Runnable {
    final QuabevikBannerAd bannerAd;
    int secondsElapsed;

    CountdownTicker(QuabevikBannerAd parent) {
        bannerAd = parent;
        secondsElapsed = 0;
    }

    public final void run() {
        while (bannerAd.isAttachedFromWindow) {
            try {
                ((Activity) bannerAd.getCurrentContext()).runOnUiThread(new CountdownTextUpdater(this));
                Thread.sleep(1000L);
                System.out.println("second=" + secondsElapsed);
            } catch (Exception e) {
                continue;
            }
        }
    }
}
