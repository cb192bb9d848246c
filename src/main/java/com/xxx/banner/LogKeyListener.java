/*
 * Logs each key code and event that reaches the confirm dialog and consumes it, so no key closes
 * the dialog.
 */
package com.xxx.banner;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

final class LogKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
        return true;
    }
}
