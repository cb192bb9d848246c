/*
 * Replaces the WebView's JavaScript alert, confirm and prompt boxes with native AlertDialogs and
 * passes every other callback straight to WebChromeClient. Confirm and prompt hold the page's
 * JsResult until a button or a cancel of the dialog resolves it through the small listener
 * classes; alert resolves it at once. Each dialog gets a key listener, and the alert and confirm
 * listeners consume every key.
 */
package com.xxx.banner;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

public final class DialogWebChromeClient extends WebChromeClient {

    /**
     * 通知宿主程序关闭该WebView。
     */
    public final void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    /**
     * @param message 消息
     * @param lineNumber 行号
     * @param sourceID 源ID
     */
    public final void onConsoleMessage(String message, int lineNumber,
                                       String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    /**
     * Returns the base result, which is false, so the page's window.open requests create no new
     * window.
     */
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                        Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);

    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("").setMessage(message)
                .setPositiveButton("确定", null);
        // Together with setCancelable(false), this leaves the 确定 button, whose null listener just
        // dismisses, as the only way to close the alert.
        builder.setOnKeyListener(new BlockBackKeyListener());
        builder.setCancelable(false);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        // Confirmed right after show(), so the page's alert() returns without waiting for the user
        // to close the dialog.
        result.confirm();
        return true;
    }

    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view
                .getContext());

        String titleTemp = "";
        String msgTemp = message;
        // An optional title is split off at '#': "Note#Saved" gives title "Note" and message
        // "Saved", and "A#B#C" drops C; "Note#" splits to one element, because split removes
        // trailing empty strings, so the whole "Note#" becomes the message under an empty title.
        String[] msgTemps = message.split("#");
        if (msgTemps.length > 1) {
            titleTemp = msgTemps[0];
            msgTemp = msgTemps[1];
        }
        builder.setTitle(titleTemp)
                .setMessage(msgTemp)
                .setPositiveButton("确定", new ConfirmClickListener(result))
                .setNeutralButton("取消", new CancelClickListener(result));
        builder.setOnCancelListener(new CancelListener(result));
        // 拦截所有按键
        builder.setOnKeyListener(new LogKeyListener());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Returning true tells the WebView this client will resolve the result; the page stays
        // blocked until a listener calls confirm or cancel.
        return true;

    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message,
                                    String defaultValue, final JsPromptResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("").setMessage(message);
        // The single-line field starts with the page's default value, and its text is read only
        // when 确定 is clicked.
        final EditText et = new EditText(view.getContext());
        et.setSingleLine();
        et.setText(defaultValue);
        builder.setView(et)
                .setPositiveButton("确定", new PromptConfirmListener(result, et))
                .setNeutralButton("取消", new PromptCancelListener(result));
        // As in onJsConfirm, a dialog closed without a button press cancels the result.
        builder.setOnCancelListener(new CancelListener(result));
        builder.setOnKeyListener(new PromptKeyListener());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return true;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public final void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }
}
