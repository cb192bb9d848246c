package com.belvaren.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elrevex.R;

/**
 * A centred question with two buttons, made by its Builder.
 */
public class SetTouxiangDialog extends Dialog {

    public SetTouxiangDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String yesText, noText;
        private View.OnClickListener yesListener, noListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setyesButton(String text, View.OnClickListener listener) {
            this.yesText = text;
            this.yesListener = listener;
            return this;
        }

        public Builder setnoButton(String text, View.OnClickListener listener) {
            this.noText = text;
            this.noListener = listener;
            return this;
        }

        public SetTouxiangDialog createTwoButtonDialog() {
            SetTouxiangDialog dialog = new SetTouxiangDialog(context, R.style.dialog_center);
            dialog.setContentView(R.layout.set_touxiang_dialog);
            ((TextView) dialog.findViewById(R.id.set_touxiang_title)).setText(title);
            TextView yes = (TextView) dialog.findViewById(R.id.set_touxiang_yes);
            yes.setText(yesText);
            yes.setOnClickListener(yesListener);
            TextView no = (TextView) dialog.findViewById(R.id.set_touxiang_no);
            no.setText(noText);
            no.setOnClickListener(noListener);
            return dialog;
        }
    }
}
