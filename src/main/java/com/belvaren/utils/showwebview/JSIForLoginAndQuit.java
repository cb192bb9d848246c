/*
 * Gives page JavaScript two calls on the hosting activity. login starts LoginActivity with the
 * app's start transition, and quit clears the stored user and then broadcasts the quit action.
 */
package com.belvaren.utils.showwebview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.SPUtil;

/**
 * The forum page's "loginorquit" bridge: log-in opens the log-in screen; log-out forgets the
 * stored user and sends the "com.belvaren.cms.quit" broadcast, so the pages reload logged out.
 */
public class JSIForLoginAndQuit {
    private Activity activity;

    public JSIForLoginAndQuit(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void login() {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        AAnim.ActivityStartAnimation(activity);
    }

    @JavascriptInterface
    public void quit() {
        // The user is cleared before the broadcast, so receivers that read SPUtil already see no
        // one logged in.
        SPUtil.getInstance().setUser(null);
        activity.sendBroadcast(new Intent().setAction("com.belvaren.cms.quit"));
    }
}
