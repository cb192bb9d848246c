/*
 * Stand-in for QMUI's tip dialog (not served by a registry): a small dialog with a mark for its
 * kind and a tip text.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class QMUITipDialog extends Dialog {

    public QMUITipDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public static final int ICON_TYPE_SUCCESS = 2;
        private final Context context;
        private int iconType;
        private CharSequence tipWord = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            QMUITipDialog dialog = new QMUITipDialog(context);
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setPadding(48, 48, 48, 48);
            text.setBackgroundColor(Color.parseColor("#CC000000"));
            text.setTextColor(Color.WHITE);
            // Only the success kind gets a mark here, while QMUI also draws marks for its loading,
            // fail and info kinds.
            text.setText(iconType == ICON_TYPE_SUCCESS ? "✓\n" + tipWord : tipWord);
            dialog.setContentView(text);
            return dialog;
        }
    }
}
