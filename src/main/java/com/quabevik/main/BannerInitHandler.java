/*
 * Any message rebuilds the owning banner's view from its current ad box through initBannerVew; the
 * message contents are ignored.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

final class BannerInitHandler extends Handler {
    private QuabevikBannerAd bannerAd;

    BannerInitHandler(QuabevikBannerAd parent) {
        bannerAd = parent;
    }

    public final void handleMessage(Message msg) {
        bannerAd.initBannerVew(bannerAd.mAdbox);
    }
}
