/*
 * Stand-in for the X5 browser core's CookieSyncManager (not served by a registry): hands on to
 * the platform's android.webkit.CookieSyncManager.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

    @SuppressWarnings("deprecation")
    public static void createInstance(Context context) {
        android.webkit.CookieSyncManager.createInstance(context);
    }
}
