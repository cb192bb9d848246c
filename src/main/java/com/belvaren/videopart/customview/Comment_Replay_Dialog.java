/*
 * Shows a bottom dialog with one parent comment followed by its replies, loaded in pages of 15 and
 * extended by load-more. The parent bean passed to getdialog is kept in topbean. Its vid and id
 * serve as vid and pid for every fetch, and its vid and id as szvid and cid for every posted
 * reply. On page 1 the parent is inserted at position 0 marked as a header, so it stays on top
 * after each reload. Posting a reply that returns code 200 resets to page 1 and reloads. Fields
 * are shared between callbacks as in the top-level comment dialog.
 */
package com.belvaren.videopart.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.videopart.adapter.VideoCommentAdapter;
import com.belvaren.videopart.model.LittleVideoCommentBean;
import com.elrevex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.List;

/**
 * @Description:回复弹窗
 */

public class Comment_Replay_Dialog {
    private Dialog bgSetDialog; //对话框
    private RecyclerView video_comment_list;
    private SmartRefreshLayout comment_smart_layout;
    private VideoCommentAdapter adapter;
    private Context context;
    /**
     * Must be non-null: getdialog reads its username right away, and every request reads its vid
     * or id.
     */
    private LittleVideoCommentBean topbean;
    private int page;
    private int pagesize = 15;
    private HttpUtils httpUtils;
    private InputTextMsgDialog inputTextMsgDialog;

    /**
     * Must run before the other methods, since it sets topbean, the adapter, httpUtils and
     * context. Here cid only reaches the adapter and popComment.
     */
    public Dialog getdialog(final Activity mContext, LittleVideoCommentBean bean, final String cid) {
        topbean = bean;
        page = 1;
        bgSetDialog = new Dialog(mContext, R.style.BottomDialogStyle);
        adapter = new VideoCommentAdapter(mContext, null, false, cid);
        context = mContext;
        httpUtils = new HttpUtils();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout_comment_replay, null);
        bgSetDialog.setContentView(view);
        Window dialogWindow = bgSetDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        comment_smart_layout = (SmartRefreshLayout) view.findViewById(R.id.comment_smart_layout);
        video_comment_list = (RecyclerView) view.findViewById(R.id.video_comment_list);
        // The back arrow and the close icon both just dismiss the dialog.
        ImageView goback_left = (ImageView) view.findViewById(R.id.goback_left);
        goback_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgSetDialog.dismiss();
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        video_comment_list.setLayoutManager(layoutManager);
        comment_smart_layout.setEnableRefresh(false);
        comment_smart_layout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        comment_smart_layout.setRefreshFooter(new BallPulseFooter(context).setSpinnerStyle(SpinnerStyle.Scale));
        video_comment_list.setAdapter(adapter);
        // Fetches page 1, which also places topbean as the header row.
        getComments();
        comment_smart_layout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                getComments();
            }
        });
        ImageView close = (ImageView) view.findViewById(R.id.close_dialog_iv);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgSetDialog.dismiss();
            }
        });
        TextView send_comment_tv = (TextView) view.findViewById(R.id.send_comment_tv);
        // The input hint shows the name of the comment author being replied to.
        send_comment_tv.setHint(topbean.getUsername());
        send_comment_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popComment(cid);
            }
        });
        bgSetDialog.show();
        return bgSetDialog;
    }

    //发表评论
    private void popComment(final String cid) {
        inputTextMsgDialog = new InputTextMsgDialog(context, R.style.dialog_center);
        inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                // The video id comes from the parent bean, not from the dialog's caller.
                sendComment(msg, topbean.getVid(), cid);
            }
        });
        inputTextMsgDialog.show();
    }

    //发表评论
    private void sendComment(String msg, String vid, String cid) {
        RequestParams params = RequestParamsUtils.getParams();
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        } else {
            TUtils.toast("请先登录！");
            return;
        }
        //type:15
        params.addBodyParameter("type", "15");
        params.addBodyParameter("content", msg);
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("szvid", vid);
        // The cid body field is the parent comment's id, which ties the new reply to that comment.
        params.addBodyParameter("cid", topbean.getId());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(context));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://news-app.example/jhxtapi//api.php?s=/Comment/setComment", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                TUtils.toast("发表评论失败");
                LogUtils.e("评论失败：msg:" + errorMsg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("news-comment--onSuccess-->" + responseInfo.result);
                JSONObject obj;
                try {
                    obj = JSONObject.parseObject(responseInfo.result);
                } catch (Exception e) {
                    return;
                }
                if (200 == obj.getIntValue("code")) {
                    TUtils.toast("评论成功");
                    refreshCommentList();
                } else {
                    LogUtils.e("评论失败 code:" + obj.getIntValue("code"));
                    TUtils.toast("评论失败！");
                }
            }
        });
    }

    //刷新列表数据
    private void refreshCommentList() {
        // With page back at 1, the next result rebuilds the list with the header inserted again.
        page = 1;
        getComments();
    }

    //获取评论数据
    private void getComments() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("vid", topbean.getVid());
        // pid is the parent comment's id, so the server returns that comment's replies.
        params.addBodyParameter("pid", topbean.getId());
        params.addBodyParameter("type", "15");
        params.addBodyParameter("page", page + "");
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("pageSize", pagesize + "");
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(context));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://news-app.example/jhxtapi//api.php?s=Comment/getVideoComments", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("result-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null && 200 == obj.getIntValue("code")) {
                    List<LittleVideoCommentBean> list = FjsonUtil.parseArray(obj.getString("data"), LittleVideoCommentBean.class);
                    if (list != null) {
                        if (page == 1) {
                            // Example: 15 replies become a 16-item list with topbean at index 0.
                            // setNewData replaces the old list, so the header is never duplicated.
                            topbean.setIsheader(true);
                            list.add(0, topbean);
                            adapter.setNewData(list);
                        } else {
                            adapter.appendData(list);
                        }
                        adapter.notifyDataSetChanged();
                        // Only pages above 1 come from the footer, so only they finish its spinner
                        // as successful.
                        if (page > 1) {
                            comment_smart_layout.finishLoadmore(true);
                        }
                    } else {
                        // A missing or unparsable data array stops the footer spinner as failed;
                        // load-more stays enabled.
                        comment_smart_layout.finishLoadmore(false);
                    }
                } else {
                    // Any non-200 code, or a body that is not JSON, stops both spinners and marks
                    // loading as finished, so the footer no longer triggers.
                    comment_smart_layout.finishRefresh(false);
                    comment_smart_layout.finishLoadmore(false);
                    comment_smart_layout.setLoadmoreFinished(true);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure stops the spinners but leaves load-more enabled, so scrolling
                // can trigger it again for the same page.
                TUtils.toast("获取评论失败");
                // Page 1 is never lowered, so page stays at 1 or more.
                if (page > 1) {
                    page--;
                }
                comment_smart_layout.finishRefresh(false);
                comment_smart_layout.finishLoadmore(false);
            }
        });
    }
}
