/*
 * Shows a short toast through the application instance, and moves to the main thread first when it
 * is called from another thread.
 */
package com.belvaren.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belvaren.ui.App;

/**
 * Short toasts, shown on the main thread whichever thread asks.
 */
public class TUtils {

    public static void toast(final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // The application instance is used as the context, so the toast does not depend on
                // any activity still being alive.
                Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
