/*
 * Shows a dialog anchored to the bottom of the screen with the top-level comments of one video,
 * loaded from a remote comment API in pages of 15. getdialog builds the window, list and load-more
 * footer, then fetches page 1. Each load-more raises page and fetches the next one. Tapping the
 * input row opens a text dialog whose send goes to sendComment, and a code-200 reply resets to
 * page 1 and reloads. page, adapter, httpUtils and context are instance fields shared by these
 * callbacks, so calling getdialog again on the same instance points them at the new dialog.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.List;

public class CommentDialog {
    private Dialog bgSetDialog; //对话框
    private RecyclerView video_comment_list;
    private SmartRefreshLayout comment_smart_layout;
    private VideoCommentAdapter adapter;
    private Activity context;
    /**
     * 1-based page number sent with every fetch. Load-more raises it before the request, and a
     * network failure lowers it again.
     */
    private int page;
    private int pagesize = 15;
    private HttpUtils httpUtils;
    private InputTextMsgDialog inputTextMsgDialog;

    /**
     * Must run before any other method, because it creates the adapter, httpUtils and context that
     * the request methods use. vid is sent to the server, cid only goes to the adapter, and the
     * dialog is already showing when returned.
     */
    public Dialog getdialog(final Activity mContext, final String vid, final String cid) {
        page = 1;
        bgSetDialog = new Dialog(mContext, R.style.BottomDialogStyle);
        // Starts with no data; the first successful fetch fills it through setNewData.
        adapter = new VideoCommentAdapter(mContext, null, true, cid);
        context = mContext;
        httpUtils = new HttpUtils();
        // Inflated with a null root, so the layout root's own layout params are dropped and the
        // dialog window decides the size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout_comment, null);
        bgSetDialog.setContentView(view);
        Window dialogWindow = bgSetDialog.getWindow();
        // Bottom gravity with y = 0 pins the window to the bottom edge with no vertical offset.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        comment_smart_layout = (SmartRefreshLayout) view.findViewById(R.id.comment_smart_layout);
        video_comment_list = (RecyclerView) view.findViewById(R.id.video_comment_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        video_comment_list.setLayoutManager(layoutManager);
        // Pull-to-refresh is off, so only the footer's load-more can request more pages.
        comment_smart_layout.setEnableRefresh(false);
        comment_smart_layout.setRefreshFooter(new BallPulseFooter(context).setSpinnerStyle(SpinnerStyle.Scale));
        video_comment_list.setAdapter(adapter);
        LinearLayout popcommment_ll = (LinearLayout) view.findViewById(R.id.popcommment_ll);
        popcommment_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popComment(vid, cid);
            }
        });
        // Fetches page 1. The request is asynchronous, so registering the load-more listener
        // afterwards does not race with its result.
        getComments(vid);
        comment_smart_layout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: after page 1 has loaded, scrolling to the footer requests page 2; if
                // that request fails at the network level, page drops back to 1.
                page++;
                getComments(vid);
            }
        });

        ImageView close = (ImageView) view.findViewById(R.id.close_dialog_iv);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgSetDialog.dismiss();
            }
        });
        bgSetDialog.show();
        return bgSetDialog;
    }

    //发表评论
    private void popComment(final String vid, final String cid) {
        // A new input dialog is built on every tap, and the field keeps only the latest one.
        inputTextMsgDialog = new InputTextMsgDialog(context, R.style.dialog_center);
        inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                sendComment(msg, vid, cid);
            }
        });
        inputTextMsgDialog.show();
    }

    //发表评论
    private void sendComment(String msg, final String vid, String cid) {
        // Unlike getComments, this starts from the shared base params of RequestParamsUtils. A
        // user who is not logged in only gets a toast, and nothing is sent.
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
                // A reply body that fastjson cannot parse ends the callback silently, with no
                // toast.
                try {
                    obj = JSONObject.parseObject(responseInfo.result);
                } catch (Exception e) {
                    return;
                }
                // Only code 200 counts as success. The list then reloads from page 1 so that the
                // new comment can appear.
                if (200 == obj.getIntValue("code")) {
                    TUtils.toast("评论成功");
                    refreshCommentList(vid);
                } else {
                    LogUtils.e("评论失败 code:" + obj.getIntValue("code"));
                    TUtils.toast("评论失败！");
                }
            }
        });
    }

    //刷新列表数据
    private void refreshCommentList(String vid) {
        // Resetting page first makes the fetch result replace the adapter data instead of being
        // appended.
        page = 1;
        getComments(vid);
    }

    //获取评论数据
    private void getComments(String vid) {
        // pid is fixed at "0" here, while the reply dialog sends a parent comment id in the same
        // field.
        RequestParams params = new RequestParams();
        params.addBodyParameter("vid", vid);
        params.addBodyParameter("pid", "0");
        params.addBodyParameter("type", "15");
        params.addBodyParameter("page", page + "");
        // uid is optional here, so comments load for anonymous users too.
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
                        // Page 1 replaces the data and later pages append. Example: 30 rows plus
                        // page 3 with 15 items gives 45, and notifyDataSetChanged then redraws
                        // every row.
                        if (page == 1) {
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
                        // A missing or unparsable data array stops the footer spinner as failed
                        // but leaves load-more enabled.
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
