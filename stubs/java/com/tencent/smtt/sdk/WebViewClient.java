/*
 * Stand-in for the X5 browser core's WebViewClient (not served by a registry): the page-load
 * callbacks (start and finish) the X5 WebView stand-in hands on from the platform's client.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** False lets the WebView load the URL itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
