/*
 * Cancels the page's prompt when its dialog button is clicked, so prompt() returns null in the
 * page.
 */
package com.xxx.banner;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class PromptCancelListener implements DialogInterface.OnClickListener {

    private JsPromptResult result;

    PromptCancelListener(JsPromptResult result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
