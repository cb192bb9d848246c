/*
 * Stand-in for the X5 browser core's JsResult (not served by a registry): the answer to a page's
 * JavaScript dialog, handed on to the platform's android.webkit.JsResult.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void cancel();
}
