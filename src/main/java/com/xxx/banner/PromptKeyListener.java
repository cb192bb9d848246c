/*
 * Key listener for a web page's prompt dialog.
 */
package com.xxx.banner;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes every key while a page's prompt dialog shows, back included, so a key never closes it.
 */
final class PromptKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true marks every key as handled, so no key, back included, reaches the
        // dialog's default handling.
        return true;
    }
}
