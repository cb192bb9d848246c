/*
 * Stand-in for the X5 browser core's WebChromeClient (not served by a registry): the page's
 * alerts and file inputs, handed on from the platform's chrome client by the X5 WebView stand-in.
 * A file input that onShowFileChooser leaves (false) goes on to openFileChooser; with no chooser
 * there, the page gets no file.
 */
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    /** False lets the platform show the alert itself. */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
        uploadFile.onReceiveValue(null);
    }

    /** A file input's request; its accept type and capture reach openFileChooser. */
    public static class FileChooserParams {
    }
}
