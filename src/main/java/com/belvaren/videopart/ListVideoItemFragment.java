/*
 * Shows a vertically scrolling list of short videos loaded from a server, with pull-to-refresh, a
 * detail screen and a like toggle for each item. The list request runs from init: getServerList
 * posts the query, parses the JSON reply and passes it to setData, which picks an action by the
 * reply's code and hands the items to the adapter. A like goes through addPraise, which on success
 * calls refreshData to fetch that item's latest counts. A single shared NiceVideoPlayer is
 * released whenever the fragment is hidden or stopped, a row holding it is recycled, the list is
 * refreshed, or a non-news StopVideoEvent arrives. The fragment must be created through
 * newInstance, because onCreate reads its arguments, and it stays registered on EventBus from
 * onCreate to onDestroy.
 */
package com.belvaren.videopart;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.StopVideoEvent;
import com.belvaren.utils.TUtils;
import com.belvaren.videopart.activity.LittleVideoDetailActivity;
import com.belvaren.videopart.adapter.ListLittleVideoItemAdapter;
import com.belvaren.videopart.model.LittleVideoItemBean;
import com.elrevex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for three callbacks: pull-to-refresh and load-more from the
 * SmartRefreshLayout, and item clicks from the adapter.
 */
public class ListVideoItemFragment extends NewsBaseFragment implements OnRefreshListener, ListLittleVideoItemAdapter.onItemClick, OnLoadmoreListener {
    /**
     * Sent as the pageSize parameter, so each request asks for 15 items.
     */
    private static final int pageSize =15;
    @ViewInject(R.id.recycler_videolist_id)
    private RecyclerView recycler_videolist_id;
    @ViewInject(R.id.video_smart_layout)
    private SmartRefreshLayout video_smart_layout;
    @ViewInject(R.id.nodata)
    private TextView nodata;

    private ListLittleVideoItemAdapter adapter;
    /**
     * Sent as the page parameter; it starts at 1 and onRefresh sets it back to 1.
     */
    private int page = 1;
    /**
     * Set by onRefresh and cleared in setData when a reply with code 200 arrives.
     */
    private boolean mRefresh = false;
    /**
     * Guards init so the list request is sent on the first call only.
     */
    private boolean isfirstin = true;
    /**
     * Read from the arguments; position 0 loads its list in onActivityCreated, and any other
     * position loads only when init is called from outside the lifecycle methods here.
     */
    private int position;

    private float mLastY, mFirstY;
    /**
     * Filled in onCreate with the device's scaled touch slop, the smallest drag in pixels that
     * counts as a scroll.
     */
    private int mTouchSlop;
    /**
     * Handed to the adapter when it is built; doitemclick reads the clicked item from this list.
     */
    private List<LittleVideoItemBean> list = new ArrayList<>();

    /**
     * Optional search term; it is sent only when it is non-empty.
     */
    private String keyword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listvideoitem_layout, container, false);
        // Fills the @ViewInject fields from the inflated view, so it must run before any of those
        // fields are used below.
        ViewUtils.inject(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_videolist_id.setLayoutManager(layoutManager);
        video_smart_layout.setRefreshHeader(new MaterialHeader(activity).setShowBezierWave(false));
        video_smart_layout.setRefreshFooter(new BallPulseFooter(activity).setSpinnerStyle(SpinnerStyle.Scale));
        video_smart_layout.setOnRefreshListener(this);
        video_smart_layout.setOnLoadmoreListener(this);
        adapter = new ListLittleVideoItemAdapter(activity, list);
        recycler_videolist_id.setAdapter(adapter);
        adapter.setonItemClickListener(this);
        // When a row is recycled and its player is the one the manager holds as current, that
        // player is released so it stops before the row is bound to another item. The cast assumes
        // every holder is a MyHolder.
        recycler_videolist_id.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                ListLittleVideoItemAdapter.MyHolder viewHolder = (ListLittleVideoItemAdapter.MyHolder) holder;
                NiceVideoPlayer niceVideoPlayer = viewHolder.mVideoPlayer;
                if (niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Releases the shared player when the fragment becomes invisible, for example when its
        // page in a pager is swiped away.
        if (!isVisibleToUser) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
    }

    /**
     * Without a keyword, getString returns null in onCreate, so no keyword parameter is sent.
     * onCreate reads getArguments without a null check, so the fragment has to be built here.
     */
    public static final ListVideoItemFragment newInstance(int position) {
        ListVideoItemFragment fragment = new ListVideoItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }
    public static final ListVideoItemFragment newInstance(int position, String keyword) {
        ListVideoItemFragment fragment = new ListVideoItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive StopVideoEvent; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        position = getArguments().getInt("position");
        keyword = getArguments().getString("keyword");
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (position == 0)
            init();
    }

    @Override
    public void init() {
        // The list request goes out only on the first call. Later calls just redraw the adapter
        // and replace the scroll listener.
        if (isfirstin) {
            getServerList();
            isfirstin = false;
        }
        adapter.notifyDataSetChanged();
        // addScrollListener clears the old listeners first, so repeated init calls leave exactly
        // one scroll listener.
        addScrollListener();
    }

    private void addScrollListener() {
        recycler_videolist_id.clearOnScrollListeners();
        recycler_videolist_id.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Passes every scroll delta to handlerRecyclerViewScrollStatus.
                handlerRecyclerViewScrollStatus(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void handlerRecyclerViewScrollStatus(RecyclerView recyclerView, int dx, int dy) {
    }


    public void getServerList() {
        LogUtils.e("getLittleVideoList");
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("cid", getCid());
        // Numbers are sent as strings, for example page 1 becomes "1".
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pageSize", pageSize+"");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));

        if (!TextUtils.isEmpty(keyword)){
            params.addBodyParameter("keyword",keyword);
        }
        // The uid is added only when a user is logged in; otherwise the request identifies the
        // device alone.
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://newsapp.example/jhxtapi//api.php?s=/SzVideo/getVideo", params, new RequestCallBack<String>() {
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
                // Ends the pull-to-refresh animation even when the request fails.
                video_smart_layout.finishRefresh();
                TUtils.toast("网络连接失败");
            }
        });
    }

    public void setData(JSONObject obj) {
        // Code 200 replaces the adapter's data; 202 ends the refresh and shows an end-of-list
        // toast; 209 only ends the refresh; any other code ends the refresh and shows the server's
        // msg.
        if (200 == obj.getIntValue("code")) {
            // This local list hides the field of the same name; it is parsed from the data string
            // of the reply.
            List<LittleVideoItemBean> list = FjsonUtil.parseArray(obj.getString("data"), LittleVideoItemBean.class);
            if (mRefresh || isfirstin) {
                mRefresh = false;
                video_smart_layout.finishRefresh();
                adapter.setNewData(list);
            } else {

                video_smart_layout.finishRefresh();
                adapter.setNewData(list);

            }
            adapter.notifyDataSetChanged();
        } else if (209 == obj.getIntValue("code")) {
            if (mRefresh || isfirstin) {
                video_smart_layout.finishRefresh();
            } else {
                video_smart_layout.finishRefresh();

            }
        } else if (202 == obj.getIntValue("code")) {
            video_smart_layout.finishRefresh();
            TUtils.toast("已到最后");
        } else {
            if (mRefresh || isfirstin) {
                video_smart_layout.finishRefresh();
            } else {
                video_smart_layout.finishRefresh();

            }
            TUtils.toast(obj.getString("msg"));
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        mRefresh = true;
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        getServerList();
    }

    @Override
    public void doitemclick(View view, int position) {
        switch (view.getId()) {
            case R.id.video_item_commentll:
            case R.id.item_littlevideo_outlist_root:
                Intent intent = new Intent(getContext(), LittleVideoDetailActivity.class);
                // Passes the bean from the field list at the tapped index; putExtra accepts such
                // an object only if LittleVideoItemBean is Serializable or Parcelable.
                intent.putExtra("bean", list.get(position));
                intent.putExtra("cid", getCid());
                getContext().startActivity(intent);
                break;
            case R.id.video_item_likell:
                addPraise(position);
                break;
        }
    }

    /**
     * 点赞或取消点赞
     */
    private void addPraise(final int position) {
        LogUtils.e("AddorCancel PraiseCount");
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        // The video id comes from the adapter's list at the clicked index. The index is final
        // because the callbacks below use it.
        params.addBodyParameter("vid", adapter.getList().get(position).getVid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("cid", getCid());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://newsapp.example/jhxtapi//api.php?s=/SzVideo/doVideoLike", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("addpraise" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    if (200 == obj.getIntValue("code")) {
                        // A flag of "-1" means the like was removed, so ispraise becomes "0"; any
                        // other flag sets "1". refreshData is sent first but answers later, so its
                        // isliked value can overwrite this local change.
                        String flag = obj.getString("flag");
                        refreshData(position);
                        if ("-1".equals(flag)) {
                            adapter.getList().get(position).setIspraise("0");
                            adapter.notifyDataSetChanged();
                            LogUtils.e("取消点赞成功");
                        } else {
                            adapter.getList().get(position).setIspraise("1");
                            adapter.notifyDataSetChanged();
                            LogUtils.e("点赞成功");
                        }
                    } else {
                        LogUtils.e("点赞/取消点赞失败");
                    }
                } else {
                    LogUtils.e("请求到的obj为null");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("点赞/取消点赞失败" + msg);
            }
        });
    }

    /**
     * 操作之后更新数据
     */
    public void refreshData(final int position) {
        // Fetches one video's details and copies share_num, dis_num, like_num and isliked into the
        // item at position. The index is applied to whatever list the adapter holds when the reply
        // arrives.
        LogUtils.e("get New Data");
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("vid", adapter.getList().get(position).getVid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("cid", getCid());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://newsapp.example/jhxtapi//api.php?s=/SzVideo/VideoDetail", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("get New Data" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    if (200 == obj.getIntValue("code")) {
                        JSONObject newdata = obj.getJSONObject("data");
                        adapter.getList().get(position).setSharenum(newdata.getString("share_num"));
                        adapter.getList().get(position).setComcount(newdata.getString("dis_num"));
                        adapter.getList().get(position).setPraisenum(newdata.getString("like_num"));
                        adapter.getList().get(position).setIspraise(newdata.getString("isliked"));

                        adapter.notifyDataSetChanged();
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

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Pulling up only closes the load-more footer; no request is sent, so the list shows just
        // what getServerList loaded.
        video_smart_layout.finishLoadmore();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback when the fragment leaves the screen.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);

    }

    /**
     * 关闭视频播放
     */
    public void onEventMainThread(StopVideoEvent event) {
        // Only events whose isIsnews is false release the player; events marked as news are
        // ignored here.
        if (!event.isIsnews()) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
    }
}
