package com.belvaren.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.modle.UserBean;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.TUtils;
import com.elrevex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * The account pages beside the log-in: register, find the password back, and binding a phone
 * (after a log-in that needs one), a third-party account or a forum account. Each posts its form
 * and, but for the password page, logs the user in on success.
 */
public class AccountFormFragment extends BaseFragment {
    public static final int REGISTER = 0, FINDPWD = 1, BINDMOBILE = 2, THIRDBIND = 3, UCBIND = 4;
    private static final String API = "https://app.example/jhxtapi//api.php?s=/";
    private static final String[] ACTIONS = {"Userv2/userRegister", "Userv2/findPassword", "Userv2/bindMobile",
            "Users/thirdBind", "Userv2/ucBind"};
    private static final String[] TITLES = {"注册", "找回密码", "绑定手机号", "绑定手机号", "绑定论坛账号"};

    @ViewInject(R.id.form_title)
    private TextView form_title;
    @ViewInject(R.id.form_username)
    private EditText form_username;
    @ViewInject(R.id.form_mobile)
    private EditText form_mobile;
    @ViewInject(R.id.form_password)
    private EditText form_password;
    @ViewInject(R.id.form_submit)
    private Button form_submit;

    /** extras: for BINDMOBILE flag, uid, mobile, password; THIRDBIND uid, thirdtype; UCBIND uid, ucenterid, discuzName, password. */
    public static AccountFormFragment newInstance(int mode, Bundle extras) {
        AccountFormFragment fragment = new AccountFormFragment();
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_form_layout, container, false);
        ViewUtils.inject(this, view);
        int mode = getArguments().getInt("mode");
        form_title.setText(TITLES[mode]);
        form_submit.setText(mode == FINDPWD ? "重置密码" : TITLES[mode]);
        form_username.setVisibility(mode == REGISTER || mode == FINDPWD || mode == UCBIND ? View.VISIBLE : View.GONE);
        form_mobile.setVisibility(mode == UCBIND ? View.GONE : View.VISIBLE);
        form_mobile.setText(getArguments().getString("mobile"));
        form_username.setText(getArguments().getString("discuzName"));
        form_username.setEnabled(mode != UCBIND);
        form_password.setText(mode == UCBIND || mode == BINDMOBILE ? getArguments().getString("password") : null);
        return view;
    }

    @OnClick(R.id.form_submit)
    private void submit(View v) {
        final int mode = getArguments().getInt("mode");
        RequestParams params = new RequestParams();
        for (String key : new String[]{"flag", "uid", "ucenterid", "thirdtype"}) {
            if (getArguments().getString(key) != null) {
                params.addBodyParameter(key, getArguments().getString(key));
            }
        }
        params.addBodyParameter(mode == UCBIND ? "discuzName" : "username", form_username.getText().toString().trim());
        params.addBodyParameter("mobile", form_mobile.getText().toString().trim());
        params.addBodyParameter("password", form_password.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, API + ACTIONS[mode], params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject object = FjsonUtil.parseObject(responseInfo.result);
                if (object == null) {
                    TUtils.toast("服务器错误");
                    return;
                }
                TUtils.toast(object.getString("msg"));
                if (200 != object.getIntValue("code")) {
                    return;
                }
                if (mode == FINDPWD) {
                    activity.onBackPressed();
                    return;
                }
                UserBean user = FjsonUtil.parseObject(object.getString("data"), UserBean.class);
                user.setLogintype(mode == THIRDBIND ? "2" : "1");
                spu.setUser(user);
                activity.sendBroadcast(new Intent().setAction("com.belvaren.cms.user"));
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                TUtils.toast("网络连接中断");
            }
        });
    }
}
