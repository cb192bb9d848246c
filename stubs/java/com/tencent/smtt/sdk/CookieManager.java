/*
 * Stand-in for the X5 browser core's CookieManager (not served by a registry): hands on to the
 * platform's android.webkit.CookieManager.
 */
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public String getCookie(String url) {
        return android.webkit.CookieManager.getInstance().getCookie(url);
    }

    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookie();
    }
}
