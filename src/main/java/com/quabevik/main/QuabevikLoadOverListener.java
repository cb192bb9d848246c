/*
 * The host sets this on QuabevikBannerAd's public loadover field.
 */
package com.quabevik.main;

import com.xxx.model.AdBox;

/**
 * Told, on the loading thread, each time a picture of the ad box has loaded.
 */
public interface QuabevikLoadOverListener {
    void onLoaded(AdBox adBox);
}
