/*
 * Small device helpers: whether a network is connected, a dp-to-pixel conversion, and a random
 * per-install id kept in the "device" preferences file.
 */
package com.belvaren.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * Network state, dp to pixels, and the id this install sends as its device.
 */
public class MyCommonUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both count as not
        // connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** dp in pixels of the device's screen. */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 1.5 gives
        // 15.0 + 0.5, cast to 15, and 3 dp gives 4.5 + 0.5, cast to 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A random id made on first use and kept for this install. */
    public static synchronized String getMyUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        // The method is synchronized so that two first callers in this process can't each create
        // and store a different id.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
