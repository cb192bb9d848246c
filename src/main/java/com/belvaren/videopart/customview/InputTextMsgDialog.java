/*
 * A Dialog held to the bottom of the screen at full width, holding a text field and a send label.
 * Pressing send trims the text. Blank text leaves the dialog open and calls nothing; otherwise the
 * listener gets the trimmed text and the dialog closes. The hint, the button text and the length
 * limit can be set before the dialog is shown.
 */
package com.belvaren.videopart.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elrevex.R;

/**
 * A text box with a send button at the bottom of the screen: a non-empty text is handed to the
 * listener and the box closes.
 */
public class InputTextMsgDialog extends Dialog {
    private final EditText edit;
    private final TextView send;
    private OnTextSendListener mOnTextSendListener;

    public interface OnTextSendListener {
        void onTextSend(String msg);
    }

    public InputTextMsgDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.input_text_msg_dialog);
        // The window is sized after setContentView so that the dialog spans the screen's width at
        // the bottom instead of taking the default centred size.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        edit = (EditText) findViewById(R.id.input_text_msg_edit);
        send = (TextView) findViewById(R.id.input_text_msg_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "  hi " is sent as "hi", and text made only of spaces sends nothing.
                String msg = edit.getText().toString().trim();
                if (!TextUtils.isEmpty(msg)) {
                    // Expects setmOnTextSendListener to have been called before send is pressed.
                    mOnTextSendListener.onTextSend(msg);
                    dismiss();
                }
            }
        });
    }

    public void setHint(String hint) {
        edit.setHint(hint);
    }

    public void setBtnText(String text) {
        send.setText(text);
    }

    public void setMaxNumber(int max) {
        // Replaces any filters the field had with this one limit; max 50 stops input at 50
        // characters.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        this.mOnTextSendListener = listener;
    }
}
