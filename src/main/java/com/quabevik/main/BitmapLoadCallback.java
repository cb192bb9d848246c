package com.quabevik.main;

import android.graphics.Bitmap;

import com.xxx.banner.BitmapCallback;
import com.xxx.model.AdBox;

final class BitmapLoadCallback implements BitmapCallback {
    private AdBox bannerItem;
    private QuabevikBannerAd bannerAd;

    BitmapLoadCallback(QuabevikBannerAd parent, AdBox callback) {
        bannerAd = parent;
        bannerItem = callback;
    }

    /**
     * The bitmap itself is ignored; only the ad box is reported, and only when loadover is set.
     */
    public final void onSetBitmapCallback(Bitmap callback) {
        if (bannerAd.loadover != null) {
            bannerAd.loadover.onLoaded(bannerItem);
        }

    }
}
