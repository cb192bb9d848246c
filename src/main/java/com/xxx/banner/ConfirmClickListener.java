/*
 * Confirms the wrapped JavaScript result when its dialog button is clicked, so the page's
 * confirm() call returns true.
 */
package com.xxx.banner;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private JsResult result;

    ConfirmClickListener(JsResult result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
