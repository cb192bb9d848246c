/*
 * Builds a centered progress dialog from an inflated layout and shows an upload percentage in its
 * text view. createDialog keeps the newest dialog and its label in static fields, so setprogress
 * on any instance writes to the label of the most recently created dialog, and createDialog must
 * run before setprogress.
 */
package com.belvaren.videopart.customview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrevex.R;

public class CustomProgressNumDialog extends Dialog {


    private static CustomProgressNumDialog customProgressDialog = null;
    private static TextView progress;


    public CustomProgressNumDialog(@NonNull Context context) {
        super(context);
    }

    public CustomProgressNumDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static CustomProgressNumDialog createDialog(Context context, boolean cancancel) {
        customProgressDialog = new CustomProgressNumDialog(context, R.style.progressDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.fabu_progress_dialog, null);
        customProgressDialog.setContentView(view);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // When cancancel is false, both the back key and touches outside are blocked from closing
        // the dialog; when true, Dialog's defaults stay.
        if (!cancancel) {
            customProgressDialog.setCanceledOnTouchOutside(false);
            customProgressDialog.setCancelable(false);
        }
        progress = customProgressDialog.findViewById(R.id.dialog_progress_tv);


        return customProgressDialog;
    }


    public void setprogress(int progressnum) {
        // For example, 42 shows the upload-progress label followed by "42%".
        progress.setText("上传进度：" + progressnum + "%");
    }


}
