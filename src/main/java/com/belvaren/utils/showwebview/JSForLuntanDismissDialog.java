/*
 * Exposes a dismiss call to page JavaScript that closes the given progress dialog if it is
 * showing.
 */
package com.belvaren.utils.showwebview;

import android.webkit.JavascriptInterface;

import com.belvaren.custorm.CustomProgressDialog;

/**
 * The forum page's "dismisspdialog" bridge: the page closes the loading dialog once it has loaded.
 */
public class JSForLuntanDismissDialog {
    private CustomProgressDialog dialog;

    public JSForLuntanDismissDialog(CustomProgressDialog dialog) {
        this.dialog = dialog;
    }

    @JavascriptInterface
    public void dismiss() {
        // The null and isShowing checks mean that extra calls from the page do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
