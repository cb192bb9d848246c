/*
 * Posts a share event to the server asynchronously through xUtils HttpUtils. The post carries this
 * install's id and, when a user is logged in, the user's uid. The result is only logged.
 */
package com.belvaren.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

/**
 * Reports the user's actions to the server.
 */
public class EventUtils {

    /** Reports a finished share for this device, and for the user when logged in. */
    public static void sendShareAtival(Context context) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(context));
        // The uid is added only when SPUtil holds a user, so a share made while logged out still
        // reports the device.
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        // The request runs in the background and neither callback reports back to the caller, so a
        // failure is only logged and never retried.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Users/shareActival", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("shareActival-->" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("shareActival-failed " + msg);
            }
        });
    }
}
