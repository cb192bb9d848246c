/*
 * Shows a bottom-anchored report dialog that lists reasons fetched from a server and posts a
 * report when one is tapped. getdialog must be called first: it creates the HttpUtils, the dialog
 * and the adapter that getReasons and dojubao use. It then starts the reason request and shows the
 * dialog at once. A tapped reason is sent with the vid and cid captured by getdialog; a 200 reply
 * closes the dialog, while any other result only shows a toast.
 */
package com.belvaren.videopart.customview;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.videopart.adapter.JubaoReasonAdapter;
import com.belvaren.videopart.model.JubaoReasonBean;
import com.elrevex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class JubaoDiaolog {
    private HttpUtils httpUtils;
    private Activity context;
    private Dialog bgSetDialog;
    private RecyclerView jubao_reason_list;
    private JubaoReasonAdapter adapter;
    /**
     * Each call replaces every field, so callbacks from an earlier call's requests act on the
     * newest dialog and adapter.
     */
    public Dialog getdialog(Activity mContext,final String vid,final String cid) {
        bgSetDialog = new Dialog(mContext, R.style.BottomDialogStyle);
        context = mContext;
        httpUtils = new HttpUtils();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout_jubao, null);
        bgSetDialog.setContentView(view);

        Window dialogWindow = bgSetDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A y offset of 0 keeps the dialog flush with the bottom edge set by Gravity.BOTTOM.
        lp.y = 0;//设置Dialog距离底部的距离
        dialogWindow.setAttributes(lp);
        jubao_reason_list = view.findViewById(R.id.jubao_reason_list);
        RecyclerView.LayoutManager layoutManager =new LinearLayoutManager(mContext);
        jubao_reason_list.setLayoutManager(layoutManager);
        // The adapter starts with no data; the reason list arrives later through getReasons.
        adapter=new JubaoReasonAdapter(mContext,null);
        jubao_reason_list.setAdapter(adapter);

        // The request is asynchronous, so the dialog can appear with an empty list until the
        // response fills the adapter.
        getReasons();
        adapter.setonItemClickListener(new JubaoReasonAdapter.onItemClick() {
            @Override
            public void doitemclick(View view, int position) {
                // position indexes the adapter's current list, so the id sent is that of the
                // reason row that was tapped.
                dojubao(adapter.getList().get(position).getId(),vid,cid);
            }
        });

        TextView close = (TextView) view.findViewById(R.id.cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgSetDialog.dismiss();
            }
        });
        bgSetDialog.show();
        return bgSetDialog;
    }


    private void dojubao(String id,String vid,String cid) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("rid", id);
        params.addBodyParameter("vid", vid);
        params.addBodyParameter("cid", cid);
        // A uid is added only when a user is stored; otherwise the report carries just the device
        // id.
        if (SPUtil.getInstance().getUser()!=null){
            params.addBodyParameter("uid",SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(context));

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://news-app.example/jhxtapi//api.php?s=/SzVideo/reportVideo",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("result-->" + responseInfo.result);
                        JSONObject obj = JSONObject.parseObject(responseInfo.result);
                        // Only code 200 closes the dialog; any other code or a network failure
                        // leaves it open so the user can pick again.
                        if (200 == obj.getIntValue("code")) {
                             TUtils.toast("举报成功");
                             bgSetDialog.dismiss();
                        } else {
                            TUtils.toast("举报失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        TUtils.toast("举报失败");
                    }
                });

    }

    private void getReasons() {

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://news-app.example/jhxtapi//api.php?s=/SzVideo/getReasonList",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("result-->" + responseInfo.result);
                        JSONObject obj = JSONObject.parseObject(responseInfo.result);
                        if (200 == obj.getIntValue("code")) {
                            // The "data" field is parsed as an array of JubaoReasonBean and
                            // replaces the adapter's list before the refresh.
                            List<JubaoReasonBean> list = FjsonUtil.parseArray(obj.getString("data"), JubaoReasonBean.class);
                            adapter.setNewData(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Failures here are only logged, so the user sees an empty list with
                            // no message.
                            LogUtils.e("获取举报列表失败,code:" + obj.getIntValue("code"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("获取举报列表失败");
                    }
                });

    }

}
