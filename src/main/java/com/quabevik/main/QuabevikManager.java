/*
 * Process-wide static switches. useTextureView is a plain public field, while disableCache is read
 * and written only through its two accessors.
 */
package com.quabevik.main;

/**
 * The SDK's switches a host app sets: video on a TextureView (needed for the video controls), and
 * no cached ad box when the device is offline.
 */
public final class QuabevikManager {
    public static boolean useTextureView;
    private static boolean disableCache;

    public static void setDisableCache(boolean disable) {
        disableCache = disable;
    }

    public static boolean isDisableCache() {
        return disableCache;
    }
}
