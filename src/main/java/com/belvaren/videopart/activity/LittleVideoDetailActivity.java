/*
 * Shows one short video in a detail screen: it plays the clip and shows its author, title, like
 * and collect state, and a paged list of related videos. onCreate reads the video bean and a cid
 * from the launching Intent, then init wires the views, records a view, fetches live counts
 * through refreshData and requests the first related page through getRelateVideo. The bean is
 * shared state: every request reads its vid, and refreshData overwrites its counts and broadcasts
 * them as a sticky event. The page, mRefresh and isfirstin fields decide in setData whether a
 * related page replaces or extends the list. The like and collect actions change server state and
 * then call refreshData to redraw.
 */
package com.belvaren.videopart.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.videopart.adapter.RelatedAdapter;
import com.belvaren.videopart.customview.CommentDialog;
import com.belvaren.videopart.customview.CustomControllerForNiceVideo;
import com.belvaren.videopart.customview.InputTextMsgDialog;
import com.belvaren.videopart.model.LittleVideoItemBean;
import com.belvaren.videopart.model.RefreshDataEvent;
import com.elrevex.R;
import com.elrevex.wxapi.SharedUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Acts as its own load-more listener for the related list and as the adapter's item-click
 * callback, so scrolling pages the list and tapping an item opens another instance of this same
 * screen.
 */
public class LittleVideoDetailActivity extends AppCompatActivity implements OnLoadmoreListener, RelatedAdapter.onItemClick {
    private NiceVideoPlayer mNiceVideoPlayer;
    private ImmersionBar mImmersionBar;
    private ImageView detail_back;
    @ViewInject(R.id.user_pic)
    CircleImageView userpic;
    @ViewInject(R.id.like_num)
    TextView like_num;
    @ViewInject(R.id.video_user_name)
    TextView username;
    @ViewInject(R.id.like_iv)
    ImageView like_iv;
    @ViewInject(R.id.little_video_detail_like)
    ImageView little_video_detail_like;
    @ViewInject(R.id.show_alltitle_iv)
    ImageView show_alltitle_iv;
    @ViewInject(R.id.video_bottom_title)
    TextView video_bottom_title;
    @ViewInject(R.id.like_ll)
    LinearLayout like_ll;
    @ViewInject(R.id.little_video_detail_collect)
    ImageView little_video_detail_collect;
    /**
     * True while the title is collapsed to one line. It starts true to match the single-line title
     * set in init, and each tap on show_alltitle_iv flips it.
     */
    private boolean showall = true;
    private InputTextMsgDialog inputTextMsgDialog;
    /**
     * Sent as pageSize with every related-video request.
     */
    private static final int pageSize = 15;
    /**
     * One-based page of related videos. onLoadmore raises it before requesting, and a failed
     * request lowers it again, so the next scroll retries the same page.
     */
    private int page = 1;
    /**
     * Read together with isfirstin in setData: when either is true a successful page replaces the
     * adapter list and the refresh indicator is closed; otherwise the page is appended and the
     * load-more footer is closed.
     */
    private boolean mRefresh = false;
    private RelatedAdapter adapter;
    private boolean isfirstin = true;
    @ViewInject(R.id.video_smart_layout)
    SmartRefreshLayout video_smart_layout;
    @ViewInject(R.id.video_relate_rl)
    RecyclerView video_relate_rl;
    /**
     * Video shown here, taken from the "bean" extra. init and every request dereference it, so the
     * Intent must carry it. refreshData updates its share, comment, like and liked fields in
     * place.
     */
    private LittleVideoItemBean bean;
    /**
     * Taken from the "cid" extra and passed unchanged to the view-count, detail, like, collect and
     * comment-list calls, and to the next detail screen opened from the related list.
     */
    private String cid;
    /**
     * One client instance reused by all the requests in this screen.
     */
    protected HttpUtils httpUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ViewUtils.inject, because injection looks up the
        // @ViewInject fields by id in the inflated views. httpUtils and bean must exist before
        // init runs, since init starts requests that use both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiny_window_play);
        ViewUtils.inject(this);
        httpUtils = new HttpUtils();
        bean = (LittleVideoItemBean) getIntent().getSerializableExtra("bean");
        cid = getIntent().getStringExtra("cid");

        // Status bar icons use light font here, for the video shown under the bar.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.init();

        init();
    }

    private void init() {
        // Records a view at once, before any view setup. The result is only logged, so a failure
        // does not stop the screen from loading.
        addViewCount();
        mNiceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.nice_video_player);
        detail_back = (ImageView) findViewById(R.id.detail_back);
        detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mNiceVideoPlayer.setPlayerType(222);
        //url为视屏地址
        mNiceVideoPlayer.setUp(bean.getVideourl(), null);
        // The controller is marked as a detail controller and given the video id. The cover image
        // is loaded into the controller's own ImageView before the controller is attached to the
        // player.
        CustomControllerForNiceVideo controller = new CustomControllerForNiceVideo(this);
        controller.setisdetail(true);
        controller.setnid(bean.getVid());

        controller.setTitle("");
        //视屏封面地址
        Glide.with(this)
                .load(bean.getMainpic())
                .placeholder(R.drawable.default_big_bg)
                .crossFade()
                .into(controller.imageView());
        mNiceVideoPlayer.setController(controller);

        // 接收Bean  视屏信息
        Glide.with(this)
                .load(bean.getAvatar_path())
                .dontAnimate()
                .placeholder(R.drawable.user_no_login_pic)
                .into(userpic);
        username.setText(bean.getEditorname());
        video_bottom_title.setText(bean.getTitle());
        //设置最大行数
        video_bottom_title.setSingleLine(true);
        //设置末尾显示s省略号
        video_bottom_title.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        video_relate_rl.setLayoutManager(layoutManager);
        // Pull-to-refresh is turned off, so only the load-more footer can start a request from
        // this layout, through onLoadmore.
        video_smart_layout.setEnableRefresh(false);
        video_smart_layout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        video_smart_layout.setOnLoadmoreListener(this);
        // The adapter starts without data. setData fills or extends it once the first related page
        // arrives.
        adapter = new RelatedAdapter(LittleVideoDetailActivity.this, null);
        adapter.setonItemClickListener(LittleVideoDetailActivity.this);
        video_relate_rl.setAdapter(adapter);
        // Nested scrolling is disabled so the list scrolls with its parent layout instead of on
        // its own.
        video_relate_rl.setNestedScrollingEnabled(false);
        showall = true;
        // Loads the current like count, liked flag and collected flag. The views are redrawn when
        // the response arrives.
        refreshData();
        // page is reset to 1 before the first related request.
        page = 1;
        isfirstin = false;
        getRelateVideo();
    }



    /**
     * Posts the video id, page, page size, device id and, if logged in, the user id to the
     * related-video endpoint. A parsed response goes to setData. An unparsable response only shows
     * a network-failure toast and leaves the footer as it was.
     */
    private void getRelateVideo() {
        LogUtils.e("getLittleVideoList");
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("vid", bean.getVid());
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(LittleVideoDetailActivity.this));
        // The uid is added only for a logged-in user. Anonymous requests are still sent and carry
        // just the device id.
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/SzVideo/getRelationVideo", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Undoes the increment from onLoadmore. For example, if page 3 fails, page goes
                // back to 2, and the next load-more asks for 3 again.
                page--;
                video_smart_layout.finishLoadmore();
                TUtils.toast("网络连接失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("getVideoList-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    setData(obj);
                } else {
                    TUtils.toast("网络连接失败");
                }
            }
        });
    }



    /**
     * Dispatches on the response code. With 200 the "data" array is parsed into beans and appended
     * or used as the new list, depending on mRefresh and isfirstin. With 209 the footer shows no
     * more data when paging, or the refresh indicator closes otherwise. With 202 the footer closes
     * and an end-of-list toast appears. Any other code closes the matching indicator and shows the
     * server's msg. notifyDataSetChanged runs only on the 200 path.
     */
    public void setData(JSONObject obj) {
        if (200 == obj.getIntValue("code")) {
            List<LittleVideoItemBean> list = FjsonUtil.parseArray(obj.getString("data"), LittleVideoItemBean.class);
            if (!mRefresh && !isfirstin) {
                video_smart_layout.finishLoadmore();
                adapter.appendData(list);
            } else {
                mRefresh = false;
                video_smart_layout.finishRefresh();
                adapter.setNewData(list);
            }

            adapter.notifyDataSetChanged();
        } else if (209 == obj.getIntValue("code")) {
            if (!mRefresh && !isfirstin) {
                video_smart_layout.finishLoadmoreWithNoMoreData();
            } else {
                video_smart_layout.finishRefresh();
            }
        }else if (202 == obj.getIntValue("code")) {
            video_smart_layout.finishLoadmore();
            TUtils.toast("已到最后");
        } else {
            if (!mRefresh && !isfirstin) {
                video_smart_layout.finishLoadmore();
            } else {
                video_smart_layout.finishRefresh();
            }
            TUtils.toast(obj.getString("msg"));
        }
    }

    /**
     * A new input dialog is built on each call. On send, a logged-in user's text is posted as a
     * comment on this video with the type and site values below. Without a user nothing is sent,
     * and a login prompt appears instead.
     */
    private void popComment() {
        inputTextMsgDialog = new InputTextMsgDialog(LittleVideoDetailActivity.this, R.style.dialog_center);
        inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                RequestParams params = RequestParamsUtils.getParams();
                if (SPUtil.getInstance().getUser() != null) {
                    params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
                    params.addBodyParameter("type", "15");
                    params.addBodyParameter("content", msg);
                    params.addBodyParameter("siteid", "1");
                    params.addBodyParameter("szvid", bean.getVid());
                    params.addBodyParameter("device", MyCommonUtil.getMyUUID(LittleVideoDetailActivity.this));
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Comment/setComment", params, new RequestCallBack<String>() {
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
                                // A body that is not valid JSON is dropped here without any toast.
                                // Only a parsed body reaches the success or failure message.
                                obj = JSONObject.parseObject(responseInfo.result);
                            } catch (Exception e) {
                                return;
                            }

                            if (200 == obj.getIntValue("code")) {
                                TUtils.toast("评论成功");
                            } else {
                                LogUtils.e("评论失败 code:" + obj.getIntValue("code"));
                                TUtils.toast("评论失败！");
                            }
                        }
                    });
                } else {
                    TUtils.toast("请先登录！");
                }

            }
        });
        inputTextMsgDialog.show();


    }

    /**
     * xUtils routes clicks on all the listed ids to this method. Both like views share one
     * handler, and the three share actions differ only in the platform name passed: "Wechat",
     * "WechatMoments" or none.
     */
    @OnClick({R.id.show_alltitle_iv, R.id.wechat_ll, R.id.pyq_ll, R.id.little_video_comment_tv, R.id.little_video_detail_share, R.id.little_video_detail_collect, R.id.little_video_detail_comment
            , R.id.like_ll, R.id.little_video_detail_like})
    public void doviewclick(View view) {
        switch (view.getId()) {
            case R.id.show_alltitle_iv:
                if (showall) {
                    // Rotates the arrow 180 degrees about its centre in 300 ms. fillAfter keeps it
                    // pointing the new way, and the reverse branch rotates it back from -180 to 0.
                    RotateAnimation rotate  = new RotateAnimation(0f,-180f,Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF,0.5f);
                    LinearInterpolator lin = new LinearInterpolator();
                    rotate.setInterpolator(lin);
                    rotate.setDuration(300);//设置动画持续周期
                    rotate.setFillAfter(true);//动画执行完后是否停留在执行完的状态
                    show_alltitle_iv.setAnimation(rotate);
                    video_bottom_title.setSingleLine(false);
                    showall = false;
                } else {
                    RotateAnimation rotate  = new RotateAnimation(-180f,0f, Animation.RELATIVE_TO_SELF,0.5f , Animation.RELATIVE_TO_SELF,0.5f);
                    LinearInterpolator lin = new LinearInterpolator();
                    rotate.setInterpolator(lin);
                    rotate.setDuration(300);//设置动画持续周期
                    rotate.setFillAfter(true);//动画执行完后是否停留在执行完的状态
                    show_alltitle_iv.setAnimation(rotate);
                    video_bottom_title.setSingleLine(true);
                    showall = true;
                }
                break;
            case R.id.like_ll:
            case R.id.little_video_detail_like:
                addPraise();
                break;
            case R.id.wechat_ll:
                SharedUtil.showShareVideo(true, "Wechat", bean.getTitle(), null, bean.getShare_url(), bean.getMainpic(), LittleVideoDetailActivity.this, bean.getVid());
                break;
            case R.id.pyq_ll:
                SharedUtil.showShareVideo(true, "WechatMoments", bean.getTitle(), null, bean.getShare_url(), bean.getMainpic(), LittleVideoDetailActivity.this, bean.getVid());
                break;
            case R.id.little_video_comment_tv:
                popComment();
                break;
            case R.id.little_video_detail_share:
                SharedUtil.showShareVideo(true, null, bean.getTitle(), null, bean.getShare_url(), bean.getMainpic(), LittleVideoDetailActivity.this, bean.getVid());
                break;
            case R.id.little_video_detail_collect:
                addCollect();
                break;
            case R.id.little_video_detail_comment:
                showCommentList();
                break;
        }
    }

    private void showCommentList() {
        CommentDialog commentdialogbuilder = new CommentDialog();
        // The dialog loads the comments for this video id and cid.
        Dialog dialog = commentdialogbuilder.getdialog(this, bean.getVid(), cid);
        dialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The width is changed after show() on the dialog's window attributes, stretching the
        // dialog to the full display width.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Sends a like toggle for this video, carrying the user id when one is logged in. The screen
     * is not updated locally. On code 200, refreshData re-reads the count and liked flag from the
     * server, and that call redraws both like icons. Failures are only logged.
     */
    private void addPraise() {
        LogUtils.e("AddorCancel PraiseCount");
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("vid", bean.getVid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(LittleVideoDetailActivity.this));
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("cid", cid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/SzVideo/doVideoLike", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("点赞/取消点赞失败" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("addpraise" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    if (200 == obj.getIntValue("code")) {
                        refreshData();
                    } else {
                        LogUtils.e("点赞/取消点赞失败");
                    }
                } else {
                    LogUtils.e("请求到的obj为null");
                }
            }
        });
    }

    /**
     * Fetches the video detail. On code 200 it copies share_num, dis_num, like_num and isliked
     * into bean and posts them as a sticky RefreshDataEvent along with cid. It then redraws the
     * like count, the collect icon and the like styling. Other codes and unparsable bodies are
     * only logged.
     */
    public void refreshData() {
        LogUtils.e("get New Data");
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("vid", bean.getVid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(LittleVideoDetailActivity.this));
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("cid", cid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/SzVideo/VideoDetail", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("获取最新数据失败" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("get New Data" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    if (200 == obj.getIntValue("code")) {
                        JSONObject newdata = obj.getJSONObject("data");
                        bean.setSharenum(newdata.getString("share_num"));
                        bean.setComcount(newdata.getString("dis_num"));
                        bean.setPraisenum(newdata.getString("like_num"));
                        bean.setIspraise(newdata.getString("isliked"));
                        RefreshDataEvent event = new RefreshDataEvent();
                        event.setBean(bean);
                        event.setCid(cid);
                        // postSticky makes EventBus keep this event as the latest of its type, so
                        // subscribers that register later still receive the updated counts.
                        EventBus.getDefault().postSticky(event);
                        like_num.setText(bean.getPraisenum());
                        // Only the exact string "1" marks the video as collected. Any other value,
                        // including a missing field, shows the unselected icon.
                        if ("1".equals(newdata.getString("iscollected"))) {
                            little_video_detail_collect.setImageResource(R.drawable.little_video_collect_selected);
                        } else {
                            little_video_detail_collect.setImageResource(R.drawable.little_video_collect);
                        }
                        // The same exact-"1" rule sets the liked styling: both like icons, the
                        // pill background and a red or grey count colour are switched together so
                        // they stay in step.
                        if ("1".equals(bean.getIspraise())) {
                            like_iv.setImageResource(R.drawable.video_like);
                            little_video_detail_like.setImageResource(R.drawable.video_like);
                            like_ll.setBackground(getResources().getDrawable(R.drawable.bg_38_corner_ef));
                            like_num.setTextColor(Color.parseColor("#EF2B51"));
                            LogUtils.e("点赞成功");
                        } else {
                            like_iv.setImageResource(R.drawable.video_like_normal);
                            little_video_detail_like.setImageResource(R.drawable.video_like_normal);
                            like_ll.setBackground(getResources().getDrawable(R.drawable.bg_38_corner_bf));
                            like_num.setTextColor(Color.parseColor("#BFBFBF"));
                            LogUtils.e("取消点赞成功");
                        }

                    } else {
                        LogUtils.e("获取最新数据失败");
                    }
                } else {
                    LogUtils.e("请求到的obj为null");
                }
            }
        });
    }

    /**
     * Toggles the collected state only for a logged-in user. Anonymous taps are only logged and
     * send nothing. When the server responds, refreshData re-reads the collected flag, which
     * redraws the collect icon.
     */
    private void addCollect() {
        LogUtils.e("AddorCancel Collect");
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("vid", bean.getVid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(LittleVideoDetailActivity.this));
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
            params.addBodyParameter("cid", cid);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/SzVideo/doCollect", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.e("收藏/取消收藏失败" + msg);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.e("addcollect" + responseInfo.result);
                    refreshData();
                    JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                    if (obj != null) {
                        if (200 == obj.getIntValue("code")) {
                            refreshData();
                        } else {
                            LogUtils.e("收藏/取消收藏失败");
                        }
                    } else {
                        LogUtils.e("请求到的obj为null");
                    }
                }
            });
        } else {
            LogUtils.e("未登录状态收藏");
        }
    }


    @Override
    protected void onStop() {
        // Releases the player held by the NiceVideoPlayer manager whenever this screen stops, so
        // playback does not continue in the background. Returning to the screen does not set the
        // player up again.
        super.onStop();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // The player manager gets the back press first and returns true when it consumed it, for
        // example by leaving full screen. Only otherwise does the activity close.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Frees the ImmersionBar state created in onCreate, if it was created.
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Reports one play or view of this video with the device id, the user id when logged in, and
     * cid. Both the result and any failure are only logged.
     */
    private void addViewCount() {
        LogUtils.e("addViewCount");
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("vid", bean.getVid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(LittleVideoDetailActivity.this));
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("cid", cid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/SzVideo/playCount", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("添加浏览量失败" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("addvisit" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    if (200 == obj.getIntValue("code")) {
                        LogUtils.e("浏览量添加成功");
                    } else {
                        LogUtils.e("浏览量添加失败");
                    }
                } else {
                    LogUtils.e("请求到的obj为null");
                }
            }
        });
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Requests the next page. After the first load of page 1, the first scroll to the bottom
        // asks for page 2 and the next for page 3.
        page++;
        getRelateVideo();

    }

    @Override
    public void doitemclick(View view, int position) {
        // Only taps on an item's root view act. They start a new instance of this activity on top
        // of the current one, passing the tapped item's bean and the same cid, so the new screen
        // runs its own init and requests.
        switch (view.getId()) {
            case R.id.video_root_ll:
                Intent intent = new Intent(this, LittleVideoDetailActivity.class);
                intent.putExtra("bean", adapter.getList().get(position));
                intent.putExtra("cid", cid);
                startActivity(intent);
                break;
            default:
                break;

        }
    }
}
