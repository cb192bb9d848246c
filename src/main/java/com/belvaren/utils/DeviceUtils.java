/*
 * Passes straight through to MyCommonUtil.getMyUUID, so both return the id kept for this install.
 */
package com.belvaren.utils;

import android.content.Context;

/**
 * The device id, the same one MyCommonUtil sends.
 */
public class DeviceUtils {

    public static String getMyUUID(Context context) {
        return MyCommonUtil.getMyUUID(context);
    }
}
