/*
 * The host implements this and sets it on QuabevikBannerAd.listener; the banner calls it with the
 * ad's outcome and on each tap.
 */
package com.quabevik.main;

/**
 * A host app's listener: no ad (501 when none could be had, 0 when its pictures failed), the ad
 * ready, and a tap on the ad, which opens its URL only when this returns true.
 */
public interface QuabevikAdListener {
    void onReceiveFailed(QuabevikBannerAd ad, int code);

    void onReadyAd(QuabevikBannerAd ad);

    boolean onClickAd(String url);
}
