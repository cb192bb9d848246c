/*
 * Receives each creative bitmap once it decodes; ResourceLoadTask calls it from its worker thread.
 */
package com.xxx.banner;

import android.graphics.Bitmap;

/**
 * Told when a creative's picture has loaded.
 */
public interface BitmapCallback {
    void onSetBitmapCallback(Bitmap bitmap);
}
