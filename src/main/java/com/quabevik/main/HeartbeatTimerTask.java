/*
 * On each Timer tick, sends empty message 0 to the banner's mHandler, moving the work onto that
 * handler's thread.
 */
package com.quabevik.main;

import java.util.TimerTask;

final class HeartbeatTimerTask extends TimerTask {
    private QuabevikBannerAd bannerAd;

    HeartbeatTimerTask(QuabevikBannerAd parent) {
        bannerAd = parent;
    }

    public final void run() {
        bannerAd.mHandler.sendEmptyMessage(0);
    }
}
