/*
 * Adds a close button to the banner when a message with code 0 arrives; other codes are ignored,
 * and exceptions from addCloseButton are swallowed.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

final class CloseButtonHandler extends Handler {
    private QuabevikBannerAd bannerAd;

    CloseButtonHandler(QuabevikBannerAd parent) {
        bannerAd = parent;
    }

    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    bannerAd.addCloseButton();
                default:
                    break;
            }
        } catch (Exception e) {
        }

    }
}
