/*
 * Swaps the pending transition, after a screen is started, for the platform's slide-in-left and
 * fade-out animations.
 */
package com.belvaren.utils;

import android.app.Activity;

/**
 * The transition played when a screen is started.
 */
public class AAnim {

    public static void ActivityStartAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }
}
