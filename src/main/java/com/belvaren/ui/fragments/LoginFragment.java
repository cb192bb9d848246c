/*
 * Drives username/password sign-in and QQ, WeChat or Weibo sign-in. Password sign-in starts in
 * login, which posts the typed credentials, saves the session cookies through getCookie and then
 * branches on the reply code. Third-party sign-in starts in authorize, whose ShareSDK callbacks
 * post messages to handler. handler builds a ThirdLoginBean and, for QQ only, first fetches a
 * unionid in getUnieID before thirdLogin posts the profile. Both paths share the single dialog
 * field through showDialog and disMissDialog, and THIRD_TYPE, set in authorize, is later read by
 * thirdLogin.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.modle.ThirdLoginBean;
import com.belvaren.modle.UserBean;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.UcBindActivity;
import com.belvaren.ui.activity.UserBindActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.PhoneUtils;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.elrevex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;

/**
 * Password and third-party login screen hosted by LoginActivity. On success the user is stored
 * through spu, a "com.belvaren.cms.user" broadcast is sent and the hosting activity finishes.
 */
public class LoginFragment extends BaseFragment {
    /**
     * The four annotated views are filled by ViewUtils.inject in onCreateView and are null before
     * that call, so nothing may touch them earlier.
     */
    @ViewInject(R.id.login_forget_tv)
    private TextView login_forget_tv;
    @ViewInject(R.id.login_passwd_id)
    private EditText login_passwd_id;
    @ViewInject(R.id.login_uname_id)
    private EditText login_uname_id;
    @ViewInject(R.id.login_login_bt)
    private Button login_login_bt;


    /**
     * Holds only the most recently created progress dialog; showDialog replaces it on every call,
     * so disMissDialog can close just that latest one.
     */
    private CustomProgressDialog dialog;
    /**
     * Read only by the handler's case 1 check; nothing in the class changes it from the empty
     * string.
     */
    private String isThirdLogin = "";
    /**
     * Platform name chosen in authorize ("QQ", "Wechat" or the Weibo name); thirdLogin passes it
     * on as the "thirdtype" extra, so it has to be set before a third-party reply is handled.
     */
    private String THIRD_TYPE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, so the fragment manager adds it;
        // inject has to run before the watcher below reads the fields.
        View view = inflater.inflate(R.layout.login_layout, container, false);
        ViewUtils.inject(this, view);

        // One watcher is shared by both fields and always judges both contents, not only the field
        // that changed; e.g. a typed name with an empty password leaves the button gray and
        // unclickable.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (StringUtils.isEmpty(login_uname_id.getText().toString()) || StringUtils.isEmpty(login_passwd_id.getText().toString())) {
                    login_login_bt.setBackgroundResource(R.color.loginbu_gray);
                    login_login_bt.setClickable(false);
                } else {
                    login_login_bt.setBackgroundResource(R.color.loginbu_orange);
                    login_login_bt.setClickable(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        login_passwd_id.addTextChangedListener(textWatcher);
        login_uname_id.addTextChangedListener(textWatcher);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each call builds a fresh dialog and overwrites the field, so a dialog from an earlier call
     * that was never dismissed can no longer be reached through it.
     */
    private void showDialog() {
        dialog = CustomProgressDialog.createDialog(activity, false);
        dialog.show();
    }

    // 取消dialog
    private void disMissDialog() {
        // Does nothing when no dialog exists yet or it is already closed, so the callbacks may
        // call it more than once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Checks run in order: network, then name, then password. The first failure shows one toast
     * and nothing is sent.
     */
    @OnClick(R.id.login_login_bt)
    private void login(View v) {

        if (!MyCommonUtil.isNetworkConnected(activity)) {
            TUtils.toast("网络异常,请检查网络");
        } else {
            final String uname = login_uname_id.getText().toString();
            final String pwd = login_passwd_id.getText().toString();

            if (uname == null || "".equals(uname)) {
                TUtils.toast("请填写手机号或用户名");
            } else if (pwd == null || "".equals(pwd)) {
                TUtils.toast("请填写密码");
            } else {
                showDialog();
                RequestParams params = new RequestParams();
                params.addBodyParameter("username", uname);
                params.addBodyParameter("password", pwd);
                // flag tells the server how to read username: "1" when PhoneUtils judges it a
                // phone number, "2" otherwise.
                if (PhoneUtils.IsIponeNumber(uname)) {
                    params.addBodyParameter("flag", "1");
                } else {
                    params.addBodyParameter("flag", "2");
                }
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Userv2/userLogin", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("login-failed");
                        TUtils.toast("网络连接中断");
                        disMissDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("login-success-->" + responseInfo.result);
                        // Cookies are read from the shared client right after any reply, before
                        // the code is checked, so they are stored even when the code is not 200.
                        getCookie((AbstractHttpClient) httpUtils.getHttpClient());
                        disMissDialog();
                        JSONObject object = FjsonUtil.parseObject(responseInfo.result);
                        if (object != null) {
                            // data is parsed before the code is checked because the 200, 4005 and
                            // 209 branches all read fields from it.
                            UserBean user = FjsonUtil.parseObject(object.getString("data"), UserBean.class);
                            // Reply codes: 200 completes the login. 4005 opens UcBindActivity. 209
                            // passes type "0", the uid, the mobile and the typed password to
                            // LoginActivity.tothirdbindFm. Any other code only shows the server's
                            // msg.
                            if (200 == object.getIntValue("code")) {
                                // Login type "1" marks a password login; thirdLogin stores "2"
                                // instead.
                                user.setLogintype("1");
                                spu.setUser(user);//存储用户信息
                                TUtils.toast("登录成功");
                                Intent intent = new Intent();
                                intent.setAction("com.belvaren.cms.user");
                                activity.sendBroadcast(intent);
                                activity.finish();
                                getActivity().finish();
                            } else if (4005 == object.getIntValue("code")) {
                                TUtils.toast(object.getString("msg"));
                                Intent intent = new Intent(activity, UcBindActivity.class);
                                intent.putExtra("ucenterid", user.getUcenterid());
                                intent.putExtra("uid", user.getUid());
                                intent.putExtra("discuzName", user.getUsername());
                                intent.putExtra("password", user.getPassword());
                                activity.startActivity(intent);
                                activity.finish();
                            } else if (209 == object.getIntValue("code")) {
                                ((LoginActivity) activity).tothirdbindFm("0", user.getUid(), user.getMobile(), pwd);
                            } else {
                                TUtils.toast(object.getString("msg"));
                            }
                        }

                    }
                });
            }


        }
    }

    @OnClick(R.id.login_register_tv)
    private void register(View v) {
        ((LoginActivity) activity).toRegisterFm();

    }

    @OnClick(R.id.login_forget_tv)
    private void forget(View v) {
        ((LoginActivity) activity).toFindbackpwdFm();

    }

    /** Signs in with the chosen platform; its result reaches handler. */
    @OnClick({R.id.login_qq, R.id.login_wechat, R.id.login_weibo})
    private void authorize(View v) {
        // The clicked id picks the platform: login_qq gives "QQ", login_wechat gives "Wechat", and
        // any other id, here login_weibo, gives SinaWeibo.NAME.
        THIRD_TYPE = v.getId() == R.id.login_qq ? "QQ" : v.getId() == R.id.login_wechat ? "Wechat" : SinaWeibo.NAME;
        Platform platform = ShareSDK.getPlatform(activity, THIRD_TYPE);
        // The three callbacks only post a message with the platform as obj (888 complete, 889
        // error, 890 cancel). The result is therefore handled on handler's looper thread rather
        // than on the thread ShareSDK calls back on.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                handler.obtainMessage(888, platform).sendToTarget();
            }

            @Override
            public void onError(Platform platform, int action, Throwable error) {
                handler.obtainMessage(889, platform).sendToTarget();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                handler.obtainMessage(890, platform).sendToTarget();
            }
        });
        platform.authorize();
    }

    @OnClick(R.id.title_back)
    private void back(View v) {
        activity.onBackPressed();
    }

    /**
     * Writes each cookie whose name and value are both non-empty as name=value;domain=D, with
     * nothing between cookies; e.g. sid=a on x and tk=b on y give "sid=a;domain=xtk=b;domain=y".
     * An empty store saves an empty string.
     */
    private void getCookie(AbstractHttpClient httpClient) {
        List<Cookie> cookies = httpClient.getCookieStore().getCookies();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String cookieName = cookie.getName();
            String cookieValue = cookie.getValue();
            String cookieDomain = cookie.getDomain();
            if (!TextUtils.isEmpty(cookieName)
                    && !TextUtils.isEmpty(cookieValue)) {
                sb.append(cookieName + "=");
                sb.append(cookieValue + ";");
                sb.append("domain=");
                sb.append(cookieDomain);
            }
        }
        spu.setLoginCookie(sb.toString());
    }

    /**
     * Posts the platform profile and routes on the reply. For QQ, the userid it sends has already
     * been replaced with the unionid by getUnieID.
     */
    private void thirdLogin(final ThirdLoginBean tlb) {
        showDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", tlb.getUserid());
        params.addBodyParameter("gender", tlb.getGender());
        params.addBodyParameter("nickname", tlb.getNickname());
        params.addBodyParameter("photo", tlb.getPhoto());
        params.addBodyParameter("third", tlb.getThird());
        LogUtils.i("userid--->" + tlb.getUserid());
        LogUtils.i("gender--->" + tlb.getGender());
        LogUtils.i("nickname--->" + tlb.getNickname());
        LogUtils.i("photo--->" + tlb.getPhoto());
        LogUtils.i("third--->" + tlb.getThird());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Users/thirdLogintest", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String
                    > responseInfo) {
                disMissDialog();
                LogUtils.i("result-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    UserBean user = FjsonUtil.parseObject(obj.getString("data"), UserBean.class);
                    if (200 == obj.getIntValue("code")) {
                        // Login type "2" marks a third-party login, as opposed to "1" from login.
                        user.setLogintype("2");
                        disMissDialog();
                        // Only status "3" stores the user and closes the login. Any other status
                        // opens UserBindActivity with request code 100, passing the platform,
                        // avatar, uid and ucenterid, and does not store the user.
                        if ("3".equals(user.getStatus())) {
                            spu.setUser(user);//存储用户信息
                            Intent intent = new Intent();
                            intent.setAction("com.belvaren.cms.user");
                            activity.sendBroadcast(intent);
                            activity.finish();
                            getActivity().finish();
                        } else {
                            Intent intent = new Intent(getActivity(), UserBindActivity.class);
                            intent.putExtra("type", "Nohave");
                            intent.putExtra("intenttype", "thirdlogin");
                            intent.putExtra("thirdtype", THIRD_TYPE);
                            intent.putExtra("image", user.getAvatar_path());
                            intent.putExtra("uid", user.getUid());
                            intent.putExtra("ucenterid", user.getUcenterid());
                            startActivityForResult(intent, 100);
                            AAnim.ActivityStartAnimation(activity);
                        }
                    } else {
                        TUtils.toast(obj.getString("msg"));
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                TUtils.toast("网络连接中断");
                disMissDialog();
            }
        });

    }

    /**
     * The Handler is built with the fragment and so uses that thread's looper; authorize's
     * listener sends it 888, 889 and 890.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    if (isThirdLogin.equals("1")) {
                    }
                    break;
                // Cancel shows a toast, then falls through to case 100, which does nothing more.
                case 890:
                    TUtils.toast("登录取消");
                    // falls through
                case 100:
                    break;
                case 888:// 登录成功
                    Platform platform = (Platform) msg.obj;
                    PlatformDb platformDb = platform.getDb();

                    String token = platformDb.getToken(); // 获取授权token
                    String gender = platformDb.getUserGender(); // 获取用户性别
                    String usericon = platformDb.getUserIcon(); // 获取用户头像
                    String userid = platformDb.getUserId(); // 获取用户在此平台的ID
                    String username = platformDb.getUserName(); // 获取用户昵称
                    String userplatform = platformDb.getPlatformNname(); // 获取平台名字
                    LogUtils.i("gender:" + gender + " usericon:" + usericon
                            + " userid:" + userid + " username:" + username + " userplatform:" + userplatform);

                    // The bean also carries the token so that getUnieID can use it for the QQ
                    // request.
                    final ThirdLoginBean tlb = new ThirdLoginBean(token, userid, gender, username, usericon, userplatform);
                    // QQ goes through getUnieID, which replaces the userid with the unionid before
                    // thirdLogin. Other platforms send their platform user id directly.
                    if ("QQ".equals(userplatform)) {
                        getUnieID(tlb);
                    } else {
                        thirdLogin(tlb);
                    }
                    break;
                case 889:
                    TUtils.toast("登陆失败");
                    break;
            }
        }
    };

    /**
     * Asks QQ's graph endpoint for the unionid of the token's account. On a parsable reply it
     * continues with thirdLogin using that unionid as userid. A failed request shows a toast.
     */
    public void getUnieID(final ThirdLoginBean tlb) {
        // The token goes straight into the query string, and unionid=1 asks the graph endpoint to
        // include the unionid in its reply.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://graph.qq.com/oauth2.0/me?unionid=1&access_token=" + tlb.getToken(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Closes any dialog that is still open; thirdLogin shows a fresh one afterwards.
                disMissDialog();
                LogUtils.i("result-->" + responseInfo.result);
                String data = responseInfo.result;
                // 响应为 callback( {...} ) 形式，取括号内的 JSON
                String json = data.substring(data.indexOf('(') + 1, data.indexOf(')'));
                // E.g. callback( {"unionid":"u1"} ); yields the text between the first '(' and the
                // first ')', which is {"unionid":"u1"} with its surrounding spaces, and fastjson
                // then parses it.
                LogUtils.i("result2-->" + json);
                JSONObject obj = FjsonUtil.parseObject(json);
                if (obj != null) {
                    String unionid = obj.getString("unionid");
                    LogUtils.i("unionid-->" + unionid);

                    // Overwrites the platform user id so that the server receives the unionid as
                    // userid.
                    tlb.setUserid(unionid);
                    thirdLogin(tlb);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                TUtils.toast("网络连接中断");
            }
        });
    }
}
