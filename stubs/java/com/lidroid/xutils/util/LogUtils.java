/*
 * Stand-in for xUtils 2 (not served by a registry): logs under the caller's class name.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String msg) {
        Log.e(tag(), String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(tag(), String.valueOf(msg));
    }

    private static String tag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String name = caller.getClassName();
        // The tag here is only the caller's class name, while xUtils also adds the method and the
        // line.
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
