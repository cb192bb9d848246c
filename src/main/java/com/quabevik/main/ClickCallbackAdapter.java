/*
 * Passes ad click URLs to the banner listener: a URL is allowed only when a listener exists and
 * onClickAd returns true, and no URL is blocked.
 */
package com.quabevik.main;

import com.xxx.banner.UrlFilter;

final class ClickCallbackAdapter implements UrlFilter {
    private QuabevikBannerAd bannerAd;

    ClickCallbackAdapter(QuabevikBannerAd parent) {
        bannerAd = parent;
    }

    public final boolean isAllowed(String url) {
        return bannerAd.listener != null ? bannerAd.listener.onClickAd(url) : false;
    }

    public final boolean isBlocked(String url) {
        return false;
    }
}
