/*
 * Builds the base xUtils RequestParams for API calls. getParams starts from getParamsNew, which
 * adds the device id, and then adds the stored user's uid when someone is logged in.
 */
package com.belvaren.utils;

import com.belvaren.modle.UserBean;
import com.belvaren.ui.App;
import com.lidroid.xutils.http.RequestParams;

/**
 * The parameters every API request starts from: getParamsNew() names this device, getParams()
 * also names the logged-in user, for calls whose callers add no user of their own.
 */
public class RequestParamsUtils {

    public static RequestParams getParamsNew() {
        RequestParams params = new RequestParams();
        // The application instance supplies the context, so callers need none of their own.
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(App.getInstance()));
        return params;
    }

    public static RequestParams getParams() {
        RequestParams params = getParamsNew();
        UserBean user = SPUtil.getInstance().getUser();
        if (user != null) {
            params.addBodyParameter("uid", user.getUid());
        }
        return params;
    }
}
