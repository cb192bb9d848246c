/*
 * Confirms the page's prompt with the text field's content at click time, so prompt() returns that
 * string, even if it is empty.
 */
package com.xxx.banner;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

final class PromptConfirmListener implements DialogInterface.OnClickListener {

    private JsPromptResult result;
    private EditText input;

    PromptConfirmListener(JsPromptResult result, EditText input) {
        this.result = result;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.confirm(input.getText().toString());

    }
}
