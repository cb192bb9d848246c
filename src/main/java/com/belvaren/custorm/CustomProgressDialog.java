/*
 * createDialog builds the dialog with the progressDialog theme and the progress_dialog layout,
 * centred in its window. The caller still has to call show.
 */
package com.belvaren.custorm;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.elrevex.R;

/**
 * A waiting dialog. Built through createDialog; with cancancel false, back presses and outside
 * touches leave it up.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static CustomProgressDialog createDialog(Context context, boolean cancancel) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.progressDialog);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // When cancancel is true, the Dialog's own cancel defaults stay in place.
        if (!cancancel) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        return dialog;
    }
}
