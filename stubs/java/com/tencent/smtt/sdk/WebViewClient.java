/*
 * Stand-in for the X5 browser core's WebViewClient (not served by a registry): the page-load
 * callbacks the X5 WebView stand-in hands on from the platform's client.
 */
package com.tencent.smtt.sdk;

public class WebViewClient {

    public void onPageFinished(WebView view, String url) {
    }

    /** False lets the WebView load the URL itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
