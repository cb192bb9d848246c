/*
 * Cancels the wrapped JavaScript result when the dialog button it is attached to is clicked,
 * whichever button index arrives.
 */
package com.xxx.banner;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private JsResult result;

    CancelClickListener(JsResult result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
