/*
 * Checked by AdBannerView on each tap, after the click parameters are appended.
 */
package com.xxx.banner;

/**
 * Decides whether a tapped ad may open its URL: only if allowed and not blocked.
 */
public interface UrlFilter {
    boolean isAllowed(String url);

    boolean isBlocked(String url);
}
