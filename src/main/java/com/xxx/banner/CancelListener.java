/*
 * Cancels the wrapped JavaScript result when the dialog is cancelled rather than closed through a
 * button.
 */
package com.xxx.banner;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class CancelListener implements DialogInterface.OnCancelListener {
    private JsResult result;

    CancelListener(JsResult result) {
        this.result = result;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
