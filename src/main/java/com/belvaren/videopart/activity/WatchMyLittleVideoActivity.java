/*
 * Shows a vertical, one-page-at-a-time feed of short videos passed in through the Intent, playing
 * the selected page and stopping the page left behind. MyLayoutManager drives the flow through its
 * page callbacks: onPageRelease stops a video, and onPageSelected records the position, loads the
 * next page of data when the last item is reached, and calls playVideo. playVideo looks up that
 * page's views, starts playback and a 500 ms progress timer, and attaches every click handler for
 * the page. Like, follow, view-count and detail requests go to the server through HttpUtils.
 * refreshData writes the fresh counts back into the adapter's item and posts them as a sticky
 * EventBus event. The fields position, page, runnable and the video size values are shared by
 * these callbacks and are overwritten on each page switch.
 */
package com.belvaren.videopart.activity;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.likebutton.LikeButton;
import com.belvaren.likebutton.OnLikeListener;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.videopart.adapter.WatchLittleVideoAdapter;
import com.belvaren.videopart.customview.CommentDialog;
import com.belvaren.videopart.customview.FullWindowVideoView;
import com.belvaren.videopart.customview.JubaoDiaolog;
import com.belvaren.videopart.customview.Love;
import com.belvaren.videopart.customview.MyLayoutManager;
import com.belvaren.videopart.customview.OnViewPagerListener;
import com.belvaren.videopart.model.LittleVideoItemBean;
import com.belvaren.videopart.model.RefreshDataEvent;
import com.elrevex.R;
import com.elrevex.wxapi.SharedUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity state describes only the currently selected page: position, runnable and the size
 * fields are replaced whenever onPageSelected fires.
 */
public class WatchMyLittleVideoActivity extends AppCompatActivity {
    /**
     * Items received through the Intent; they are handed to the adapter at construction, and
     * playVideo also reads them directly for the initial like count and liked state.
     */
    private List<LittleVideoItemBean> list;
    protected HttpUtils httpUtils;
    /**
     * Number of the last page loaded, starting from the Intent's page extra (1 if absent);
     * getMoreData requests page + 1.
     */
    private int page;
    /**
     * Gate for paging: reaching the last item triggers getMoreData only while this is true.
     */
    private boolean pulltoshowmore = true;

    private static final String TAG = "douyin";
    private RecyclerView mRecyclerView;
    private WatchLittleVideoAdapter mAdapter;

    /**
     * Target height in pixels for the video surface; 0 means unset, and the size listener then
     * substitutes 300 dp.
     */
    private int showVideoHeight;
    /**
     * Adapter index of the selected page, set by onPageSelected; addPraise reads this field
     * instead of taking a parameter, so a like applies to the page shown when the request is
     * built.
     */
    private int position;
    private ImageView video_backiv;
    /**
     * Source video dimensions reported by the media player; scale is width over height, e.g. 720 x
     * 1280 gives 0.5625.
     */
    private int mVideoHeight;
    private int mVideoWidth;
    private float scale;
    /**
     * 顶部状态栏
     */
    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_littlevideo_main);
        httpUtils = new HttpUtils();
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.init();
        // Unchecked cast of the serialized extra; if the caller sent no "datalist", list is null.
        list = (List<LittleVideoItemBean>) getIntent().getSerializableExtra("datalist");
        // Defaults start at item 0 and treat page 1 as already loaded.
        position = getIntent().getIntExtra("position", 0);
        page = getIntent().getIntExtra("page", 1);
        // initView must run before initListener, because initListener registers on
        // myLayoutManager, which initView creates.
        initView();
        initListener();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        video_backiv = (ImageView) findViewById(R.id.video_backiv);
        // Vertical, non-reversed layout; page changes come back through OnViewPagerListener.
        myLayoutManager = new MyLayoutManager(this, OrientationHelper.VERTICAL, false);
        mAdapter = new WatchLittleVideoAdapter(this, list,position);
        //设置布局管理器
        mRecyclerView.setLayoutManager(myLayoutManager);
        //设置Adapter
        mRecyclerView.setAdapter(mAdapter);
        // Jumps directly to the tapped item rather than scrolling through the items before it.
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * Created in initView and used by initListener; null until initView has run.
     */
    MyLayoutManager myLayoutManager;

    @Override
    protected void onDestroy() {
        // Stops the self-reposting progress runnable; otherwise the Handler would keep running it
        // every 500 ms after the activity is gone.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
        // The status bar helper created in onCreate is released here.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Playback is controlled only from these callbacks; onInitComplete just logs, so the first
        // video starts only when the layout manager reports onPageSelected.
        myLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                LogUtils.e("initcomplete");
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
                // The index is a child index among the views currently attached to the
                // RecyclerView, not an adapter position: paging forward releases child 0, paging
                // back releases child 1.
                int index = 0;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                releaseVideo(index);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.e(TAG, "选择位置:" + position + " 下一页:" + isBottom);
                // Stored before playVideo so addPraise and the requests of the new page use the
                // new index.
                WatchMyLittleVideoActivity.this.position = position;
                // Example: with 15 items, selecting index 14 requests page + 1; setData appends
                // the results when the reply arrives, and the current page keeps playing
                // meanwhile.
                if (position == (mAdapter.getItemCount() - 1)&&pulltoshowmore) {
                    getMoreData();
                }
                // Stops the previous page's timer before playVideo replaces the runnable field;
                // once the field is reassigned, the old runnable's reference would be lost and
                // could no longer be removed.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                playVideo(position);
            }

        });
        video_backiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void getMoreData() {
        // The page number is raised before the request is sent. Every non-200 branch in setData
        // lowers it again, as a failed request does, so after a rejected load page still names the
        // last page that actually arrived.
        page++;
        LogUtils.e("getLittleVideoList");
        RequestParams params = new RequestParams();
        // Fixed site id and a page size of 15; the device id is always sent, the uid only when a
        // user is logged in.
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pageSize", "15");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/SzVideo/myVideo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("getVideoList-->" + responseInfo.result);
                // A response that does not parse is treated like a failed connection and only
                // shows a toast.
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    setData(obj);
                } else {
                    TUtils.toast("网络连接失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                page--;
                TUtils.toast("网络连接失败");
            }
        });
    }

    private void setData(JSONObject obj) {
        // Code 200 appends the items; 209, 202 and any other code leave the list unchanged.
        if (200 == obj.getIntValue("code")) {
            List<LittleVideoItemBean> list = FjsonUtil.parseArray(obj.getString("data"), LittleVideoItemBean.class);
            List<LittleVideoItemBean> newlist = new ArrayList<>();
            // Items with status "-1" are dropped, so a page of 15 containing 3 of them appends 12;
            // the filtered list goes to addData even when empty.
            for (int i = 0; i < list.size(); i++) {
                if (!"-1".equals(list.get(i).getStatus())) {
                    newlist.add(list.get(i));
                }
            }
            mAdapter.addData(newlist);

        } else if (209 == obj.getIntValue("code")) {
            //下一页无数据
            page--;
            LogUtils.e("下一页无数据");
        } else if (202 == obj.getIntValue("code")) {
            //已显示到最后
            page--;
            TUtils.toast("已到最后");

        } else {
            //失败
            page--;
            TUtils.toast(obj.getString("msg"));
        }
    }

    /**
     * 释放视频
     *
     * @param index
     */
    private void releaseVideo(int index) {
        // Expects a child at that index; the thumbnail is faded back in and the play icon hidden
        // so the page looks unstarted if the user scrolls back to it.
        View itemView = mRecyclerView.getChildAt(index);
        VideoView videoView = itemView.findViewById(R.id.video_view);
        ImageView imgThumb = itemView.findViewById(R.id.img_thumb);
        ImageView imgPlay = itemView.findViewById(R.id.img_play);
        videoView.stopPlayback();
        imgThumb.animate().alpha(1).start();
        imgPlay.animate().alpha(0).start();
    }

    /**
     * Handler created on the main thread with the activity, so the progress runnable runs on the
     * UI thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Progress timer of the currently playing page; each playVideo call replaces it.
     */
    private Runnable runnable;

    /**
     * 播放视频
     *
     * @param position
     */
    private void playVideo(final int position) {
        LogUtils.e("position:" + position);
        // Takes the views of child 0, so it relies on the selected page being the first attached
        // child when onPageSelected fires; position only selects the data.
        View itemView = mRecyclerView.getChildAt(0);
        final FullWindowVideoView videoView = itemView.findViewById(R.id.video_view);
        final ImageView imgPlay = itemView.findViewById(R.id.img_play);
        final ImageView imgThumb = itemView.findViewById(R.id.img_thumb);
        final RelativeLayout layout = itemView.findViewById(R.id.root_view);
        ImageView comment_iv = (ImageView) itemView.findViewById(R.id.comment_iv);
        LikeButton likeBtn = (LikeButton) itemView.findViewById(R.id.mylikebu);
        Love love_view = (Love) itemView.findViewById(R.id.love_view);
        // A one-element array lets the OnInfoListener store the player, because the anonymous
        // class can only capture a final local.
        final MediaPlayer mediaPlayer[] = new MediaPlayer[1];
        ImageView share_iv = (ImageView) itemView.findViewById(R.id.share_iv);
        ImageView jubao = (ImageView) itemView.findViewById(R.id.video_jubao);
        TextView like_tv = (TextView) itemView.findViewById(R.id.like_tv);
        TextView comment_tv = (TextView) itemView.findViewById(R.id.comment_tv);
        TextView share_tv = (TextView) itemView.findViewById(R.id.share_tv);
        CircleImageView view = (CircleImageView) itemView.findViewById(R.id.video_user_circlepic);
        ImageView video_focus_iv = (ImageView) itemView.findViewById(R.id.video_focus_iv);
        // Fetches fresh detail for this item and passes only the follow icon to update; the counts
        // go into the adapter's item and the sticky event.
        refreshData(position, null, null, video_focus_iv);
        final ProgressBar video_progress = itemView.findViewById(R.id.video_progress);
        final String vid = mAdapter.getListdata().get(position).getVid();

        // Each run posts the current value of the runnable field again after 500 ms, so the timer
        // continues until removeCallbacks stops it; progress moves only while playing, so the bar
        // holds still during a pause.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (videoView.isPlaying()) {
                    int current = videoView.getCurrentPosition();
                    video_progress.setProgress(current);
                }
                handler.postDelayed(runnable, 500);
            }
        };
        LogUtils.e("vid:" + vid);
        // The initial like count and liked state come from the Intent list at this index; the
        // refreshData call above does not update these two views.
        like_tv.setText(list.get(position).getCollectnum());
        if ("1".equals(list.get(position).getIscollected())) {
            likeBtn.setLiked(true);
        } else {
            likeBtn.setLiked(false);
        }
        // When the video is prepared, one view is counted and the progress maximum is set to the
        // duration in milliseconds: a 15000 ms clip gets max 15000, and at 7500 ms the bar is half
        // full.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                addViewCount(position);
                video_progress.setMax(videoView.getDuration());
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        mVideoWidth = mp.getVideoWidth();
                        mVideoHeight = mp.getVideoHeight();
                        // Float division; a zero height would give an infinite or NaN scale, but
                        // refreshPortraitScreen resizes only when both sizes are positive.
                        scale = (float) mVideoWidth / mVideoHeight;
                        // Uses showVideoHeight when set, otherwise 300 dp converted to pixels for
                        // this display.
                        refreshPortraitScreen(showVideoHeight == 0 ? MyCommonUtil.dip2px(WatchMyLittleVideoActivity.this, 300) : showVideoHeight, videoView);
                    }
                });
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Any info event stores the player, turns on looping and fades out the thumbnail;
                // returning false reports the event as not handled.
                mediaPlayer[0] = mp;
                //循环播放
                mp.setLooping(true);
                //去除缩略图
                imgThumb.animate().alpha(0).setDuration(200).start();
                return false;
            }
        });
        videoView.start();
        // The first progress update comes 500 ms after start; the timer then keeps itself going.
        handler.postDelayed(runnable, 500);
        // The toggle decides from videoView.isPlaying(), and the isPlaying field is only written;
        // a paused video shows the play icon at 70% opacity, a playing one hides it.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            boolean isPlaying = true;

            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    imgPlay.animate().alpha(0.7f).start();
                    videoView.pause();
                    isPlaying = false;
                } else {
                    imgPlay.animate().alpha(0f).start();
                    videoView.start();
                    isPlaying = true;
                }
            }
        });
        // The comment icon and the comment count text both open the same dialog for this item's
        // vid and cid, read from the adapter at click time.
        comment_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("right_clicked:", "coment:" + position);
                CommentDialog commentdialogbuilder = new CommentDialog();
                final Dialog dialog = commentdialogbuilder.getdialog(WatchMyLittleVideoActivity.this, mAdapter.getListdata().get(position).getVid(), mAdapter.getListdata().get(position).getCid());
                dialog.show();
                // 让对话框宽度铺满屏幕
                WindowManager windowManager = WatchMyLittleVideoActivity.this.getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = display.getWidth();
                dialog.getWindow().setAttributes(lp);
            }
        });
        comment_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("right_clicked:", "coment:" + position);
                CommentDialog commentdialogbuilder = new CommentDialog();
                final Dialog dialog = commentdialogbuilder.getdialog(WatchMyLittleVideoActivity.this, mAdapter.getListdata().get(position).getVid(), mAdapter.getListdata().get(position).getCid());
                dialog.show();
                // 让对话框宽度铺满屏幕
                WindowManager windowManager = WatchMyLittleVideoActivity.this.getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = display.getWidth();
                dialog.getWindow().setAttributes(lp);
            }
        });
        // Opens JubaoDiaolog for this item with the vid captured when the page was selected and
        // the cid read at click time, widened to the screen like the comment dialog.
        jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JubaoDiaolog jubaoDiaologbuilder = new JubaoDiaolog();
                final Dialog jubaodialog = jubaoDiaologbuilder.getdialog(WatchMyLittleVideoActivity.this, vid, mAdapter.getListdata().get(position).getCid());
                jubaodialog.show();
                // 让对话框宽度铺满屏幕
                WindowManager windowManager = WatchMyLittleVideoActivity.this.getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = jubaodialog.getWindow().getAttributes();
                lp.width = display.getWidth();
                jubaodialog.getWindow().setAttributes(lp);
                LogUtils.e("举报" + mAdapter.getListdata().get(position).getTitle());
            }
        });
        // Like and unlike send the same doCollect request; the count and state shown in the end
        // come from refreshData after a 200 reply, not from the button's own toggle.
        likeBtn.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                addPraise(likeBtn, like_tv);
                Log.e("likebu", "liked");
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                addPraise(likeBtn, like_tv);
                Log.e("likebu", "unliked");
            }
        });
        // doclick can only like: it marks the button liked, then sends the request, and does
        // nothing when the item is already liked.
        love_view.setListener(new Love.listener() {
            @Override
            public void doclick() {
                if (!likeBtn.isLiked()) {
                    likeBtn.setLiked(true);
                    addPraise(likeBtn, like_tv);
                }
            }
        });
        // Sharing opens only for status "1"; status "-1" or "2" shows a toast, and any other
        // status does nothing.
        share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(mAdapter.getListdata().get(position).getStatus())) {
                    SharedUtil.showShareVideo(true, null, mAdapter.getListdata().get(position).getTitle(), null, mAdapter.getListdata().get(position).getShare_url(), mAdapter.getListdata().get(position).getMainpic(), WatchMyLittleVideoActivity.this, mAdapter.getListdata().get(position).getVid());
                } else if ("-1".equals(mAdapter.getListdata().get(position).getStatus())) {
                    TUtils.toast("视频审核中，不能分享");
                } else if ("2".equals(mAdapter.getListdata().get(position).getStatus())) {
                    TUtils.toast("视频被驳回，不能分享");
                }
            }
        });
        // Same status rules as the share text above, attached to the share icon.
        share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(mAdapter.getListdata().get(position).getStatus())) {
                    SharedUtil.showShareVideo(true, null, mAdapter.getListdata().get(position).getTitle(), null, mAdapter.getListdata().get(position).getShare_url(), mAdapter.getListdata().get(position).getMainpic(), WatchMyLittleVideoActivity.this, mAdapter.getListdata().get(position).getVid());
                } else if ("-1".equals(mAdapter.getListdata().get(position).getStatus())) {
                    TUtils.toast("视频审核中，不能分享");
                } else if ("2".equals(mAdapter.getListdata().get(position).getStatus())) {
                    TUtils.toast("视频被驳回，不能分享");
                }
            }
        });
        // addFocus dereferences the logged-in user's uid, so it is reached only after this check
        // finds a user.
        video_focus_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtil.getInstance().getUser() != null) {
                    addFocus(position, video_focus_iv);
                } else {
                    TUtils.toast("请先登录！");
                }
            }
        });
    }

    /**
     * 竖屏时按视频宽高比调整VideoView的尺寸
     */
    public void refreshPortraitScreen(int height, FullWindowVideoView mVideoView) {
        // A height of 0 falls back to showVideoHeight, and the width is derived from height and
        // scale: 900 px at scale 0.5625 gives 506 px, since 506.25 is truncated.
        if (height == 0) {
            height = showVideoHeight;
        }
        // Skips resizing until the player has reported a non-zero size.
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            // Overwrites mVideoWidth with the displayed width, while mVideoHeight keeps the source
            // height, which is what the log prints as the height.
            mVideoWidth = (int) (height * scale);
            // The surface buffer and FullWindowVideoView's measure get the same pair, and
            // requestLayout then applies it.
            mVideoView.getHolder().setFixedSize(mVideoWidth, height);
            Log.i("竖屏时视频的宽高==", "宽=" + mVideoWidth + "，高=" + mVideoHeight);
            mVideoView.setMeasure(mVideoWidth, height);
            mVideoView.requestLayout();

        }
    }

    /**
     * 加关注
     *
     * @param position
     */
    private void addFocus(final int position, final ImageView video_focus_iv) {
        // Sends a follow request from the logged-in user and device to the item's author; a 200
        // reply triggers refreshData to update the follow icon, and every other outcome is only
        // logged.
        LogUtils.e("Addfocus");
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("from_uid", SPUtil.getInstance().getUser().getUid());
        params.addBodyParameter("from_device", MyCommonUtil.getMyUUID(this));
        params.addBodyParameter("to_uid", mAdapter.getListdata().get(position).getAuthorid());
        params.addBodyParameter("cid", mAdapter.getListdata().get(position).getCid());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/SzVideo/doFocus", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("addfocus" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    if (200 == obj.getIntValue("code")) {
                        refreshData(position, null, null, video_focus_iv);
                        LogUtils.e("关注成功");
                    } else {
                        LogUtils.e("关注失败");
                    }
                } else {
                    LogUtils.e("请求到的obj为null");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("关注失败" + msg);
            }
        });
    }

    /**
     * 点赞/取消点赞
     */
    private void addPraise(final LikeButton likeButton, final TextView like_tv) {
        // The vid and cid come from the position field, i.e. the page shown when the like is
        // tapped.
        LogUtils.e("AddorCancel PraiseCount");
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("vid", mAdapter.getListdata().get(position).getVid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("cid", mAdapter.getListdata().get(position).getCid());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/SzVideo/doCollect", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("addpraise（collection）" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    if (200 == obj.getIntValue("code")) {
                        // Passes only the like views, leaving the follow icon untouched.
                        refreshData(WatchMyLittleVideoActivity.this.position, likeButton, like_tv, null);
                        LogUtils.e("点赞/取消点赞（收藏）成功");
                    } else {
                        LogUtils.e("点赞/取消点赞（收藏）失败");
                    }
                } else {
                    LogUtils.e("请求到的obj为null");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("点赞/取消点赞（收藏）失败" + msg);
            }
        });
    }

    /**
     * 刷新点赞、关注等最新数据
     */
    public void refreshData(final int position, final LikeButton likeButton, final TextView liketv, final ImageView isfocus) {
        // Null views are skipped, so each caller chooses what to update: playVideo passes only the
        // follow icon, addPraise only the like button and count.
        LogUtils.e("get New Data");
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("vid", mAdapter.getListdata().get(position).getVid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("cid", mAdapter.getListdata().get(position).getCid());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/SzVideo/VideoDetail", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("get New Data" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    if (200 == obj.getIntValue("code")) {
                        JSONObject newdata = obj.getJSONObject("data");
                        // Writes the new counts into the adapter's item itself, so the posted
                        // event carries them and a rebound page shows them.
                        mAdapter.getListdata().get(position).setSharenum(newdata.getString("share_num"));
                        mAdapter.getListdata().get(position).setComcount(newdata.getString("dis_num"));
                        mAdapter.getListdata().get(position).setCollectnum(newdata.getString("collect_num"));
                        mAdapter.getListdata().get(position).setIscollected(newdata.getString("iscollected"));
                        // An isfocus value of "0" shows the follow icon; any other value hides it
                        // while it keeps its layout space, since INVISIBLE is used rather than
                        // GONE.
                        if (isfocus != null) {
                            if ("0".equals(newdata.getString("isfocus"))) {
                                isfocus.setVisibility(View.VISIBLE);
                            } else {
                                isfocus.setVisibility(View.INVISIBLE);
                            }
                        }
                        RefreshDataEvent event = new RefreshDataEvent();
                        event.setBean(mAdapter.getListdata().get(position));
                        event.setCid(mAdapter.getListdata().get(position).getCid());
                        // A sticky post is kept by EventBus and delivered to subscribers that
                        // register later, so a screen opened afterwards still receives the updated
                        // item for this cid.
                        EventBus.getDefault().postSticky(event);
                        if (liketv != null) {
                            liketv.setText(newdata.getString("collect_num"));
                        }
                        // The button follows the server's iscollected value, liked only for "1".
                        if ("1".equals(newdata.getString("iscollected"))) {
                            if (likeButton != null) {
                                likeButton.setLiked(true);
                            }
                        } else {
                            if (likeButton != null) {
                                likeButton.setLiked(false);
                            }
                        }
                    } else {
                        LogUtils.e("获取最新数据失败");
                    }
                } else {
                    LogUtils.e("请求到的obj为null");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("获取最新数据失败" + msg);
            }
        });
    }

    /**
     * 添加浏览量
     *
     * @param position
     */
    private void addViewCount(final int position) {

        // Called from onPrepared, so each preparation of a page's video counts one view; the reply
        // is only logged and changes nothing on screen.
        LogUtils.e("addViewCount");
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("vid", mAdapter.getListdata().get(position).getVid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("cid", mAdapter.getListdata().get(position).getCid());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/SzVideo/playCount", params, new RequestCallBack<String>() {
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

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("添加浏览量失败" + msg);
            }
        });
    }
}
