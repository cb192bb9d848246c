/*
 * Gives the absolute path of an "edit_thumbnail" folder in the app's external cache, creating the
 * folder first if it is missing.
 */
package com.belvaren.videopart.editpart;

import android.content.Context;

import java.io.File;

/**
 * Where frames taken from clips are saved.
 */
public class PictureUtils {

    public static String getSaveEditThumbnailDir(Context context) {
        File dir = new File(context.getExternalCacheDir(), "edit_thumbnail");
        // The result is ignored because mkdirs also returns false when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
