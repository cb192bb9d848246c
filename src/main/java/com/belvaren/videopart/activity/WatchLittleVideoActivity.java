/*
 * Pages vertically through short videos, one at a time, starting from the list, position, category
 * id and page number passed in the launching intent. The paging layout manager's callbacks drive
 * everything: selecting a page cancels the previous progress poller, starts the first attached
 * child's video, refreshes that item's counts from the server and binds its like, comment, report,
 * share and follow controls; releasing a page stops the child that left. Selecting the last item
 * requests the next page and appends it to the adapter. Every request goes through the shared
 * httpUtils as a form POST that carries cid, and refreshed item data is posted as a sticky event.
 */
package com.belvaren.videopart.activity;

import android.app.Dialog;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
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
import com.belvaren.videopart.utils.NetWorkReceiver;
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

import java.util.List;

/**
 * Holds the paging state (page, runnable, video size fields) that the page callbacks and network
 * callbacks share; all of them run on the main thread.
 */
public class WatchLittleVideoActivity extends AppCompatActivity {
    /**
     * Category id from the intent, sent with every request and attached to each refresh event.
     */
    private String cid;
    /**
     * Number of the last page requested; getMoreData raises it before sending and setData or
     * onFailure lower it again when nothing new arrives.
     */
    private int page;
    /**
     * Start index from the intent; it is handed to the adapter and used for the initial scroll,
     * while the callbacks use their own position parameters.
     */
    private int position;
    /**
     * List from the intent, given to the adapter; playVideo reads the initial collect count and
     * collected flag from it by position.
     */
    private List<LittleVideoItemBean> list;

    private RecyclerView mRecyclerView;
    private WatchLittleVideoAdapter mAdapter;
    MyLayoutManager myLayoutManager;
    protected HttpUtils httpUtils;
    /**
     * Created with the activity on the main thread, so the progress poller runs there and may
     * touch views.
     */
    private Handler handler = new Handler();
    /**
     * Progress poller for the page currently playing; playVideo replaces it each time, so the old
     * one must be removed first or it keeps rescheduling itself with nothing left to cancel it.
     */
    private Runnable runnable;
    /**
     * Target display height for the video in pixels; while it is 0, the size listener passes a
     * 300dp height to refreshPortraitScreen instead.
     */
    private int showVideoHeight;
    /**
     * Natural size of the current video as reported by the player; refreshPortraitScreen acts only
     * when both this and mVideoHeight are positive.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Aspect ratio width divided by height; for a 720x1280 video it is 0.5625.
     */
    private float scale;
    private static final String TAG = "douyin";
    private ImmersionBar mImmersionBar;
    private ImageView video_backiv;
    private NetWorkReceiver netReceiver;

    /**
     * The intent extras are read before initView because the adapter needs list and position, and
     * initView must run before initListener because the listeners attach to myLayoutManager and
     * video_backiv.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_littlevideo_main);
        httpUtils = new HttpUtils();
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.init();
        list = (List<LittleVideoItemBean>) getIntent().getSerializableExtra("datalist");
        position = getIntent().getIntExtra("position", 0);
        cid = getIntent().getStringExtra("cid");
        // With no page extra, page starts at 1, so the first extra request asks for page 2.
        page = getIntent().getIntExtra("page", 1);
        initReceiver();
        initView();
        initListener();
    }

    /**
     * Registers the network receiver for the activity's lifetime; it is unregistered in onDestroy,
     * and that pairing has to stay, since unregistering a receiver that was never registered
     * throws IllegalArgumentException.
     */
    private void initReceiver() {
        netReceiver = new NetWorkReceiver();
        netReceiver.addListener(new NetWorkReceiver.NetworkNotifyListener() {
            @Override
            public void wifiConnected() {

            }

            @Override
            public void mobileConnected() {
                // Only a switch to mobile data has an effect: a toast warning that data use is not
                // on wifi. The wifi and no-connection callbacks do nothing.
                TUtils.toast("当前为非wifi环境，请注意流量消耗");
            }

            @Override
            public void nothingConnected() {

            }
        });
        // Listens for the ethernet actions by their string names, plus the platform connectivity
        // and wifi state actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(netReceiver, filter);
    }


    /**
     * The vertical, non-reversed custom layout manager gives the one-page-per-screen paging whose
     * callbacks initListener handles.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        video_backiv = (ImageView) findViewById(R.id.video_backiv);
        myLayoutManager = new MyLayoutManager(this,
                OrientationHelper.VERTICAL, false);
        mAdapter = new WatchLittleVideoAdapter(WatchLittleVideoActivity.this, this.list, position);
        mRecyclerView.setLayoutManager(myLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Jumps straight to the tapped item so the first selected page is the one the user opened.
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * The poller reposts itself every half second with no end of its own, so it has to be removed
     * here or it keeps running after the activity is destroyed.
     */
    protected void onDestroy() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        unregisterReceiver(netReceiver);
        super.onDestroy();
        if (mImmersionBar != null) mImmersionBar.destroy();
    }

    private void initListener() {
        myLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                LogUtils.e("initcomplete");
            }

            // The index it computes is a child index among the attached views, not an adapter
            // position; the position parameter is only logged.
            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
                // moving forward releases the first visible child, moving back the second
                int index = 0;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                releaseVideo(index);
            }

            @Override
            public void onPageSelected(int position, boolean bottom) {
                Log.e(TAG, "选择位置:" + position + " 下一页:" + bottom);
                // Triggers a fetch when the newly selected page is the last one; with 15 items
                // loaded, selecting index 14 requests the next page.
                if (position == mAdapter.getItemCount() - 1) {
                    getMoreData();
                }
                if (runnable != null) {//如果进入这个方法的时候用了runnable。
                    handler.removeCallbacks(runnable);
                }
                // playVideo assigns a new poller and posts it, after the old one has been removed
                // above.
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
        // page is advanced before the request is sent. setData rolls it back on every non-200
        // code, as a failed request does, so the next attempt at the end of the list asks for the
        // same page again.
        page++;
        LogUtils.e("getLittleVideoList");
        // Asks for a fixed page size of 15; uid is added only for a logged-in user, and the device
        // id is always sent.
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("pageSize", "15");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        if (SPUtil.getInstance().getUser() != null)
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        // The parsed response goes to setData, which appends the items or undoes the page
        // increment.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/SzVideo/getVideo", params, new RequestCallBack<String>() {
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

            @Override
            public void onFailure(HttpException error, String msg) {
                page--;
                TUtils.toast("网络连接失败");
            }
        });
    }


    /**
     * Turns a page response into adapter data: code 200 appends the parsed items; 209 means no
     * further data and is only logged; 202 means the end was reached and shows a toast; any other
     * code shows the server's msg. Every non-200 branch lowers page again.
     */
    private void setData(JSONObject obj) {
        if (200 == obj.getIntValue("code")) {
            List<LittleVideoItemBean> list = FjsonUtil.parseArray(obj.getString("data"), LittleVideoItemBean.class);
            // The items are appended through the adapter, so mAdapter.getListdata() grows while
            // the field list keeps the reference from the intent.
            mAdapter.addData(list);
        } else if (209 == obj.getIntValue("code")) {
            page--;
            LogUtils.e("下一页无数据");
        } else if (202 == obj.getIntValue("code")) {
            page--;
            TUtils.toast("已到最后");
        } else {
            page--;
            TUtils.toast(obj.getString("msg"));
        }

    }

    /**
     * Takes a child index (0 or 1 from onPageRelease) and resets that child to its cover: playback
     * stops, the thumbnail fades back to full opacity and the play icon is hidden.
     */
    private void releaseVideo(int index) {
        // A child index beyond the attached children gives null, and the findViewById call below
        // then fails.
        View itemView = mRecyclerView.getChildAt(index);
        VideoView videoView = (VideoView) itemView.findViewById(R.id.video_view);
        ImageView imgThumb = (ImageView) itemView.findViewById(R.id.img_thumb);
        ImageView imgPlay = (ImageView) itemView.findViewById(R.id.img_play);
        videoView.stopPlayback();
        imgThumb.animate().alpha(1).start();
        imgPlay.animate().alpha(0f).start();
    }

    /**
     * Binds and starts the selected page, taking the first attached child as its view; position is
     * used only to look up that item's data and to build requests.
     */
    private void playVideo(final int position) {
        LogUtils.e("position:" + position);
        // All views below come from this one child, and every listener set on them captures
        // position, so a recycled child is rebound on its next selection.
        View itemView = mRecyclerView.getChildAt(0);
        final FullWindowVideoView videoView = (FullWindowVideoView) itemView.findViewById(R.id.video_view);
        final ImageView imgPlay = (ImageView) itemView.findViewById(R.id.img_play);
        final ImageView imgThumb = (ImageView) itemView.findViewById(R.id.img_thumb);
        RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.root_view);
        ImageView comment_iv = (ImageView) itemView.findViewById(R.id.comment_iv);
        final LikeButton likeBtn = (LikeButton) itemView.findViewById(R.id.mylikebu);
        Love love_view = (Love) itemView.findViewById(R.id.love_view);
        final MediaPlayer[] mediaPlayer = new MediaPlayer[1];
        ImageView share_iv = (ImageView) itemView.findViewById(R.id.share_iv);
        ImageView jubao = (ImageView) itemView.findViewById(R.id.video_jubao);
        final TextView like_tv = (TextView) itemView.findViewById(R.id.like_tv);
        TextView comment_tv = (TextView) itemView.findViewById(R.id.comment_tv);
        TextView share_tv = (TextView) itemView.findViewById(R.id.share_tv);
        CircleImageView view = (CircleImageView) itemView.findViewById(R.id.video_user_circlepic);
        ImageView video_focus_iv = (ImageView) itemView.findViewById(R.id.video_focus_iv);
        // Refreshes the counts with only the follow icon passed, so from this call only the icon's
        // visibility and the stored item change, not the like views bound below.
        refreshData(position, null, null, video_focus_iv);
        ProgressBar video_progress = (ProgressBar) itemView.findViewById(R.id.video_progress);
        // Read once here, so the report dialog always uses the id of the item bound at this
        // selection.
        final String vid = mAdapter.getListdata().get(position).getVid();
        // Reschedules itself on every run whether or not the video is playing, and only updates
        // the bar while it plays; only removeCallbacks stops it.
        runnable = new Runnable() {
            @Override
            public void run() {
                //每隔500毫秒获取video的当前时间
                if (videoView.isPlaying()) {
                    int current = videoView.getCurrentPosition();
                    video_progress.setProgress(current);
                }
                handler.postDelayed(runnable, 500);
            }
        };
        LogUtils.e("vid:" + vid);
        // Shows the like count and state from the intent list straight away; a later like action
        // replaces them with server values through refreshData.
        like_tv.setText(list.get(position).getCollectnum());
        if ("1".equals(list.get(position).getIscollected())) {
            likeBtn.setLiked(true);
        } else {
            likeBtn.setLiked(false);
        }
        // Runs on each prepare: it records one view on the server and sets the bar's maximum to
        // the duration in milliseconds, so the poller's getCurrentPosition values map directly
        // onto it.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                addViewCount(position);
                video_progress.setMax(videoView.getDuration());
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        // Reads the size from the player rather than the callback arguments; both
                        // come from the same player.
                        mVideoWidth = mp.getVideoWidth();
                        mVideoHeight = mp.getVideoHeight();
                        scale = (float) mVideoWidth / (float) mVideoHeight;
                        // Uses 300dp as the height while showVideoHeight is 0; with scale 0.5625
                        // and a height of 900px, refreshPortraitScreen sets the width to 506px.
                        refreshPortraitScreen(showVideoHeight == 0 ? MyCommonUtil.dip2px(WatchLittleVideoActivity.this, 300) : showVideoHeight, videoView);
                    }
                });
            }
        });

        // On each info event the player is stored, looping is turned on and the thumbnail fades
        // out over 200 ms; returning false leaves the event unhandled.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                mediaPlayer[0] = mp;
                mp.setLooping(true);
                imgThumb.animate().alpha(0).setDuration(200).start();
                return false;
            }
        });
        // The poller is posted only after start, and its first run comes half a second later.
        videoView.start();
        handler.postDelayed(runnable, 500);
        // Tapping the overlay pauses and shows the icon at 70% opacity, or resumes and hides it;
        // the choice follows the video view's own isPlaying, not the local flag.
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
        // Opens the comment dialog for this item and, after show, widens its window to the full
        // display width.
        comment_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("right_clicked:", "coment:" + position);
                CommentDialog commentdialogbuilder = new CommentDialog();
                Dialog dialog = commentdialogbuilder.getdialog(WatchLittleVideoActivity.this, mAdapter.getListdata().get(position).getVid(), cid);
                dialog.show();
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = display.getWidth();
                dialog.getWindow().setAttributes(lp);
            }
        });
        // Same as the comment icon, so both the icon and the count text open the same full-width
        // dialog.
        comment_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("right_clicked:", "coment:" + position);
                CommentDialog commentdialogbuilder = new CommentDialog();
                Dialog dialog = commentdialogbuilder.getdialog(WatchLittleVideoActivity.this, mAdapter.getListdata().get(position).getVid(), cid);
                dialog.show();
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = display.getWidth();
                dialog.getWindow().setAttributes(lp);
            }
        });

        // Opens the report dialog with the id captured when the page was bound, widened to the
        // display width the same way as the comment dialog.
        jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JubaoDiaolog jubaoDiaologbuilder = new JubaoDiaolog();
                Dialog jubaodialog = jubaoDiaologbuilder.getdialog(WatchLittleVideoActivity.this, vid, cid);
                jubaodialog.show();
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = jubaodialog.getWindow().getAttributes();
                lp.width = display.getWidth();
                jubaodialog.getWindow().setAttributes(lp);
                LogUtils.e("举报" + mAdapter.getListdata().get(position).getTitle());
            }
        });

        // Liking and unliking send the same request; the displayed state and count are then set
        // from the server's values in refreshData, not from the button's own toggle.
        likeBtn.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                addPraise(position, likeBtn, like_tv);
                Log.e("likebu", "liked");
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                addPraise(position, likeBtn, like_tv);
                Log.e("likebu", "unliked");
            }
        });

        // This listener only ever likes: when the button is already liked it does nothing, so it
        // cannot undo a like.
        love_view.setListener(new Love.listener() {
            @Override
            public void doclick() {
                // The button is set to liked before the request, and the refresh later corrects it
                // to the server's flag.
                if (!likeBtn.isLiked()) {
                    likeBtn.setLiked(true);
                    addPraise(position, likeBtn, like_tv);
                }
            }
        });

        // The count text and the share icon share the item's title, share link, main picture and
        // id with the share sheet in the same way.
        share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedUtil.showShareVideo(true, null, mAdapter.getListdata().get(position).getTitle(), null, mAdapter.getListdata().get(position).getShare_url(), mAdapter.getListdata().get(position).getMainpic(), WatchLittleVideoActivity.this, mAdapter.getListdata().get(position).getVid());
            }
        });
        share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedUtil.showShareVideo(true, null, mAdapter.getListdata().get(position).getTitle(), null, mAdapter.getListdata().get(position).getShare_url(), mAdapter.getListdata().get(position).getMainpic(), WatchLittleVideoActivity.this, mAdapter.getListdata().get(position).getVid());
            }
        });

        // Following is open only to a logged-in user, because addFocus reads the user's uid
        // without a null check.
        video_focus_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtil.getInstance().getUser() != null)
                    addFocus(position, video_focus_iv);
                else
                    TUtils.toast("请先登录！");
            }
        });
    }



    /**
     * Fits the video to a given height while keeping its aspect ratio, by setting both the
     * surface's fixed size and the view's own measure and then requesting a layout.
     */
    public void refreshPortraitScreen(int height, FullWindowVideoView mVideoView) {
        // A height of 0 falls back to showVideoHeight, which may itself be 0.
        if (height == 0) {
            height = showVideoHeight;
        }
        // Nothing changes until the player has reported a positive width and height, so scale is
        // never used before it has been computed.
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            // For example, height 1000 with scale 0.75 gives width 750; mVideoWidth is overwritten
            // with the displayed width, not the natural one.
            int width = (int) (height * scale);
            mVideoWidth = width;
            mVideoView.getHolder().setFixedSize(width, height);
            Log.i("竖屏时视频的宽高==", "宽=" + width + "，高=" + mVideoHeight);
            mVideoView.setMeasure(width, height);
            mVideoView.requestLayout();
        }
    }

    /**
     * Sends a follow request from the current user to the item's author; the caller has to make
     * sure a user is logged in.
     */
    private void addFocus(final int position, final ImageView video_focus_iv) {
        LogUtils.e("Addfocus");
        RequestParams params = new RequestParams();

        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("from_uid", SPUtil.getInstance().getUser().getUid());
        params.addBodyParameter("from_device", MyCommonUtil.getMyUUID(this));
        params.addBodyParameter("to_uid", mAdapter.getListdata().get(position).getAuthorid());
        params.addBodyParameter("cid", cid);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/SzVideo/doFocus", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("addfocus" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    // Only on code 200 is the item refreshed, with just the follow view passed, so
                    // the icon's visibility comes from the server's isfocus value.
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
     * Sends a collect request for the item; on code 200 it refreshes with the like button and
     * count text so both show the server's state. Other outcomes are only logged and leave the
     * views as they are.
     */
    private void addPraise(final int position, final LikeButton likeButton, final TextView like_tv) {
        LogUtils.e("AddorCancel PraiseCount");
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("vid", mAdapter.getListdata().get(position).getVid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        if (SPUtil.getInstance().getUser() != null)
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        params.addBodyParameter("cid", cid);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/SzVideo/doCollect", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("addpraise（collection）" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    if (200 == obj.getIntValue("code")) {
                        refreshData(position, likeButton, like_tv, null);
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
     * Fetches current details for one item and writes the share, comment and collect counts and
     * the collected flag into the adapter's bean at position; any of the three views may be null,
     * and only the ones passed are updated.
     */
    public void refreshData(final int position, final LikeButton likeButton, final TextView liketv, final ImageView isfocus) {
        LogUtils.e("get New Data");
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("vid", mAdapter.getListdata().get(position).getVid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        if (SPUtil.getInstance().getUser() != null)
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        params.addBodyParameter("cid", cid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/SzVideo/VideoDetail", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("get New Data" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                // A body that doesn't parse, a non-200 code or a failed request is only logged,
                // and the bean and views keep their old values.
                if (obj != null) {
                    if (200 == obj.getIntValue("code")) {
                        // Assumes data is present whenever code is 200; a missing object gives
                        // null and the reads below fail.
                        JSONObject newdata = obj.getJSONObject("data");
                        mAdapter.getListdata().get(position).setSharenum(newdata.getString("share_num"));
                        mAdapter.getListdata().get(position).setComcount(newdata.getString("dis_num"));
                        mAdapter.getListdata().get(position).setCollectnum(newdata.getString("collect_num"));
                        mAdapter.getListdata().get(position).setIscollected(newdata.getString("iscollected"));
                        // isfocus "0" shows the follow icon; any other value hides it but keeps
                        // its layout space.
                        if (isfocus != null) {
                            if ("0".equals(newdata.getString("isfocus"))) {
                                isfocus.setVisibility(View.VISIBLE);
                            } else {
                                isfocus.setVisibility(View.INVISIBLE);
                            }
                        }
                        // Posted sticky so the latest event stays on the bus and subscribers that
                        // register later still receive this updated bean with its cid.
                        RefreshDataEvent event = new RefreshDataEvent();
                        event.setBean(mAdapter.getListdata().get(position));
                        event.setCid(cid);
                        EventBus.getDefault().postSticky(event);
                        // The text is set from collect_num again rather than from the updated
                        // bean; both hold the same value here.
                        if (liketv != null) {
                            liketv.setText(newdata.getString("collect_num"));
                        }
                        // Any iscollected value other than "1" shows the button as not liked.
                        if ("1".equals(newdata.getString("iscollected"))) {//刷新收藏状态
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
     * Records one play of the item; the result is only logged and changes no local state.
     */
    private void addViewCount(int position) {
        LogUtils.e("addViewCount");
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("vid", mAdapter.getListdata().get(position).getVid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        if (SPUtil.getInstance().getUser() != null)
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        params.addBodyParameter("cid", cid);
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
