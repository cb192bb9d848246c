/*
 * Shows an invite-code entry screen and the current user's invite status, and keeps two panels in
 * step with the server's replies. When the view is created, it posts the user id (if logged in)
 * and the device id to a status endpoint. If the reply has code "200" and flag "1", it fills in
 * the inviter's name and time and shows the invited panel; otherwise it shows the uninvited panel.
 * Clicking OK checks that the user is logged in and the code is not blank, then posts the code; a
 * reply code of 200 switches to the invited panel. The invite link sends a broadcast instead of
 * navigating.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ui.activity.CodeActivity;
import com.belvaren.utils.DeviceUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.TUtils;
import com.elrevex.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class InputCodeFragment extends BaseFragment implements View.OnClickListener{

    /**
     * ll_invite and ll_uninvite are toggled as a pair in both callbacks, one set VISIBLE and the
     * other GONE; if neither reply succeeds, they stay as the layout defines them.
     */
    private LinearLayout ll_invite;
    private TextView tv_time;
    private TextView tv_name;
    private TextView tv_invite;
    private TextView btn_ok;
    private EditText et_code;
    private LinearLayout ll_uninvite;

    public static InputCodeFragment newInstance() {
        return new InputCodeFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // All views are looked up before getInviteState is called, because its asynchronous
        // callback writes into tv_time, tv_name and both panels.
        View view = inflater.inflate(R.layout.fragment_input_code, null);
        et_code = (EditText) view.findViewById(R.id.et_code);
        btn_ok = (TextView) view.findViewById(R.id.ok_code);
        tv_invite = (TextView) view.findViewById(R.id.to_invite);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        ll_invite = (LinearLayout) view.findViewById(R.id.invite_ll);
        ll_uninvite = (LinearLayout) view.findViewById(R.id.uninvite_ll);

        btn_ok.setOnClickListener(this);
        tv_invite.setOnClickListener(this);

        // The status request is sent every time the view is created, so recreating the fragment
        // refreshes the invited or uninvited state from the server.
        getInviteState();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_code:
                // A login is required before any input is checked; the code is trimmed before the
                // empty test, so input of only spaces counts as empty and shows the "enter invite
                // code" toast.
                if(spu.getUser()==null){
                    TUtils.toast("请先登录");
                }else{
                    String etcode = et_code.getText().toString().trim();
                    if(etcode.equals("")){
                        TUtils.toast("请输入邀请码");
                    }else{
                        getInvite(etcode);
                    }
                }
                break;
            case R.id.to_invite:
                // This click does not open a screen itself; it broadcasts an Intent with the
                // CodeActivity.SHOW action for whatever receiver is registered for it.
                Intent intent=new Intent();
                intent.setAction(CodeActivity.SHOW);
                activity.sendBroadcast(intent);
                break;
        }
    }

    /**
     * 提交邀请码
     * @param code
     */
    private void getInvite(String code) {
        // uid is added only when a user exists; on the OK path, onClick has already required a
        // logged-in user.
        RequestParams params = new RequestParams();
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("invitcode",code);
        params.addBodyParameter("device",DeviceUtils.getMyUUID(activity));
        LogUtils.e("device---"+DeviceUtils.getMyUUID(activity));
        // siteid is fixed at "1" and is sent only with the code submission, not with the status
        // request.
        params.addBodyParameter("siteid", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.news-portal.example/jhxtapi//api.php?s=Users/sendinvitedcode", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("login-failed");
                        TUtils.toast("网络连接中断");
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("login-success-->" + responseInfo.result);
                        JSONObject object = FjsonUtil.parseObject(responseInfo.result);
                        // A body that does not parse (null) is ignored with no message; a parsed
                        // reply with any other code shows the "invalid code" toast and leaves the
                        // panels unchanged.
                        if(object!=null){
                            // The code is read as an int here, while getInviteState compares it as
                            // the string "200".
                            if(200==object.getIntValue("code")){
                                ll_uninvite.setVisibility(View.GONE);
                                ll_invite.setVisibility(View.VISIBLE);
                                LogUtils.e("success---"+object.getString("data"));
                                // The submit reply carries create_time and username, whereas the
                                // status reply uses invit_time and invit_username for the same two
                                // labels.
                                JSONObject data = object.getJSONObject("data");
                                tv_time.setText(data.getString("create_time"));
                                tv_name.setText(data.getString("username"));
                                LogUtils.e("已经接受"+data.getString("username")+"的邀请");
                            }else{
                                TUtils.toast("无效验证码");
                            }
                        }
                    }
                });
    }

    /**
     * 获取当前用户的邀请状态
     */
    private void getInviteState() {
        RequestParams params = new RequestParams();
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device",DeviceUtils.getMyUUID(activity));
        LogUtils.e("device---"+DeviceUtils.getMyUUID(activity));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.news-portal.example/jhxtapi//api.php?s=Users/isvitited", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("login-failed");
                        TUtils.toast("网络连接中断");
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("login-success-->" + responseInfo.result);
                        JSONObject object = FjsonUtil.parseObject(responseInfo.result);
                        if(object!=null) {
                            // A reply whose code is not "200" changes nothing on screen and shows
                            // no toast.
                            if ("200".equals(object.getString("code"))) {
                                LogUtils.e("success---" + object.getString("data"));
                                JSONObject data = object.getJSONObject("data");
                                // Flag "1" means the user has already accepted an invite: the
                                // user's own my_invitcode is stored on the user object (only when
                                // logged in), and the inviter's details are shown. Any other flag
                                // shows the uninvited panel.
                                if (data.getString("flag").equals("1")) {
                                    if (spu.getUser() != null) {
                                        spu.getUser().setInvitcode(data.getString("my_invitcode"));
                                    }
                                    tv_time.setText(data.getString("invit_time"));
                                    tv_name.setText(data.getString("invit_username"));
                                    ll_uninvite.setVisibility(View.GONE);
                                    ll_invite.setVisibility(View.VISIBLE);
                                } else {
                                    ll_uninvite.setVisibility(View.VISIBLE);
                                    ll_invite.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }


}
