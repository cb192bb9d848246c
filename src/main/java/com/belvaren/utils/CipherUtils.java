/*
 * Turns a bitmap into single-line base64 text of its JPEG bytes, ready to send as a text field.
 */
package com.belvaren.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Encodings for upload: a picture as base64 text of its JPEG.
 */
public class CipherUtils {

    public static String base64Encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP puts no line breaks in the text, so it stays on one line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
