/*
 * Shows the signed-in user's invite code with copy and share actions, or sign-in prompts for a
 * guest. onCreateView wires the views, starts getInviteState and fills the code from the stored
 * user. onActivityCreated then shows login_ll or unlogin_ll depending on whether spu holds a user.
 * When getInviteState's reply has code 200 and flag "1", it applies the same choice again after
 * the round trip. Share builds its link and title from the code field, while copy reads the text
 * view.
 */
package com.belvaren.ui.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.DeviceUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.TUtils;
import com.elrevex.R;
import com.elrevex.wxapi.SharedUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class MyCodeFragment extends BaseFragment implements View.OnClickListener {
    public static String URL = "http://android.myapp.com/myapp/detail.htm?apkName=com.elrevex";
    private ImageView iv_code;
    private Button btn_share;
    private TextView tv_code, copy_code, go_login, go_regist;
    private String code;
    private LinearLayout login_ll, unlogin_ll;

    public static MyCodeFragment newInstance() {
        return new MyCodeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout params on the root of fragment_my_code are
        // not resolved against the container.
        View view = inflater.inflate(R.layout.fragment_my_code, null);
        iv_code = (ImageView) view.findViewById(R.id.iv__my_code);
        tv_code = (TextView) view.findViewById(R.id.tv_my_code);
        btn_share = (Button) view.findViewById(R.id.share_my_code);
        go_login = (TextView) view.findViewById(R.id.go_login);
        go_regist = (TextView) view.findViewById(R.id.go_regist);
        copy_code = (TextView) view.findViewById(R.id.copy_code);
        iv_code = (ImageView) view.findViewById(R.id.iv__my_code);
        login_ll = (LinearLayout) view.findViewById(R.id.login_ll);
        unlogin_ll = (LinearLayout) view.findViewById(R.id.unlogin_ll);
        btn_share.setOnClickListener(this);
        go_login.setOnClickListener(this);
        go_regist.setOnClickListener(this);
        copy_code.setOnClickListener(this);
        // The request runs asynchronously, and its callback may switch the two layouts at any
        // later point.
        getInviteState();
        // code is set only when a user is stored; for a guest it stays null.
        if (spu.getUser() != null) {
            code = spu.getUser().getInvitcode();
            tv_code.setText(code);
        }
        return view;
    }

    private void getInviteState() {
        RequestParams params = new RequestParams();
        // uid is sent only when a user is stored, while device, from DeviceUtils.getMyUUID, is
        // sent in every case.
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", DeviceUtils.getMyUUID(activity));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=Users/isvitited", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("login-failed");
                TUtils.toast("网络连接中断");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("login-success-->" + responseInfo.result);
                JSONObject object = FjsonUtil.parseObject(responseInfo.result);
                if (object != null) {
                    if (200 == object.getIntValue("code")) {
                        LogUtils.e("success---" + object.getString("data"));
                        JSONObject data = object.getJSONObject("data");
                        LogUtils.e("success---" + data.getString("my_invitcode"));
                        // Only flag "1" triggers the layout choice, and any other flag keeps what
                        // onActivityCreated set. The layout shown follows the local user, not
                        // fields of the reply.
                        if (data.getString("flag").equals("1")) {
                            if (spu.getUser() == null) {
                                login_ll.setVisibility(View.GONE);
                                unlogin_ll.setVisibility(View.VISIBLE);
                            } else {
                                login_ll.setVisibility(View.VISIBLE);
                                unlogin_ll.setVisibility(View.GONE);
                            }
                        }

                    }
                }

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the layouts right away so the screen matches the stored user before the request
        // returns; for a user it also fills the code text.
        if (spu.getUser() == null) {
            login_ll.setVisibility(View.GONE);
            unlogin_ll.setVisibility(View.VISIBLE);
        } else {
            login_ll.setVisibility(View.VISIBLE);
            unlogin_ll.setVisibility(View.GONE);
            tv_code.setText(spu.getUser().getInvitcode());
            LogUtils.e("invitcode---" + spu.getUser().getMy_invitcode());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both go_login and go_regist open LoginActivity the same way and then close the
            // current screen.
            case R.id.go_login:
                startActivity(new Intent(activity, LoginActivity.class));
                AAnim.ActivityStartAnimation(activity);
                activity.finish();
                break;
            case R.id.go_regist:
                startActivity(new Intent(activity, LoginActivity.class));
                AAnim.ActivityStartAnimation(activity);
                activity.finish();
                break;
            case R.id.copy_code:
                // Copies whatever the text view currently shows rather than the code field; an
                // empty text shows a toast instead.
                if (!TextUtils.isEmpty(tv_code.getText().toString())) {
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
// 将文本内容放到系统剪贴板里。
                    ClipData mClipData = ClipData.newPlainText("Label", tv_code.getText().toString());
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "邀请码为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_my_code:
                // The link and title both embed code from onCreateView, and the link also carries
                // the user's uid and siteid 1. It reads spu.getUser() directly, so it assumes a
                // user is stored.
                String url = "https://app.example/jhxtapi/index.php?s=/Public/invitedcode/uid/" + spu.getUser().getUid() + "/siteid/1/invitcode/" + code;
                String title = "邀请码【" + code + "】。下载见圳,从这里爱上深圳";
                SharedUtil.showSharesDownLOad(false, null, title, url, null, activity);
                LogUtils.e("1111111--" + "https://app.example/jhxtapi/index.php?s=/Public/invitedcode/uid/" + spu.getUser().getUid() + "/siteid/1/invitcode/" + code);
                break;
        }
    }
}
