/*
 * Consumes every key event sent to the dialog, so no key, including back, dismisses it.
 */
package com.xxx.banner;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BlockBackKeyListener implements DialogInterface.OnKeyListener {
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
