/*
 * Shows one page of live rooms for a category id (cid) in a RecyclerView inside a
 * SmartRefreshLayout. The first call to init sends a paged GET request, and setData then either
 * replaces the adapter's rows or appends to them and stops the matching spinner. Pull-to-refresh
 * resets page to 1, sets mRefresh and requests again. Tapping a row opens the room screen, and
 * tapping its more button shares that room. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy.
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
import com.belvaren.utils.TUtils;
import com.belvaren.videopart.adapter.LiveListItemAdapter;
import com.belvaren.videopart.junshilive.HtmlActivityForZhibo;
import com.belvaren.videopart.junshilive.LiveItemBean;
import com.belvaren.videopart.model.RefreshDataEvent;
import com.elrevex.R;
import com.elrevex.wxapi.SharedUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveListFragment extends NewsBaseFragment implements OnRefreshListener, LiveListItemAdapter.onItemClick, OnLoadmoreListener {
    /**
     * Sent as pageSize in every request, so each request asks for 15 rooms.
     */
    private static final int pageSize = 15;
    /**
     * Static, so every instance shares one value. Each one-argument newInstance call overwrites
     * it, and the position of the last page created wins.
     */
    private static int categoryId;
    private LiveListItemAdapter adapter;
    private int position;
    /**
     * Sent as pageNo. onRefresh sets it back to 1.
     */
    private int page = 1;
    /**
     * Set by onRefresh and cleared by setData. While true, it tells setData to replace the rows
     * instead of appending to them.
     */
    private boolean mRefresh = false;
    /**
     * Gates the first request in init. It is cleared right after the request is sent, before the
     * response arrives.
     */
    private boolean isfirstin = true;
    private float mFirstY;
    private float mLastY;
    private int mTouchSlop;

    private String keyword;
    /**
     * Sent as the categoryId query parameter of every request; a channel page sets its own.
     */
    private String cid = "2";

    @ViewInject(R.id.recycler_videolist_id)
    private RecyclerView recycler_videolist_id;
    @ViewInject(R.id.nodata)
    private TextView nodata;
    @ViewInject(R.id.video_smart_layout)

    private SmartRefreshLayout video_smart_layout;
    /**
     * Handed to the adapter when the adapter is created. Click handling reads rows through
     * adapter.getList, not through this field.
     */
    private List<LiveItemBean> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listvideoitem_layout, container, false);
        ViewUtils.inject(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_videolist_id.setLayoutManager(layoutManager);
        video_smart_layout.setRefreshHeader(new MaterialHeader(activity).setShowBezierWave(false));
        video_smart_layout.setRefreshFooter(new BallPulseFooter(activity).setSpinnerStyle(SpinnerStyle.Scale));
        video_smart_layout.setOnRefreshListener(this);
        adapter = new LiveListItemAdapter(activity, list);
        recycler_videolist_id.setAdapter(adapter);
        // Row clicks come back to this fragment through doitemclick.
        adapter.setonItemClickListener(this);
        return view;
    }

    public static final LiveListFragment newInstance(int position) {
        // The position goes into the arguments bundle, so onCreate can read it even after the
        // system recreates the fragment.
        LiveListFragment fragment = new LiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        // Only this factory writes the static categoryId. The keyword factory leaves it unchanged.
        categoryId = position;
        return fragment;
    }

    public static final LiveListFragment newInstance(int position, String keyword) {
        LiveListFragment fragment = new LiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // onCreate reads this value. With the one-argument factory it is absent, so it reads as
        // null.
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setCid(String cid) {
        // Must be called before the first init, because getServerList reads cid when it builds the
        // URL.
        this.cid = cid;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Needs the arguments bundle, so instances must come from a newInstance factory. Without
        // arguments, getArguments returns null here.
        position = getArguments().getInt("position");
        keyword = getArguments().getString("keyword");
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the page created with position 0 loads itself here. Other pages wait for the host's
        // page listener to call init when they are selected.
        if (position == 0) {
            init();
            System.out.println("================================1");
        }
    }

    @Override
    public void init() {
        // Later calls skip the request and only refresh the list and replace the scroll listener.
        if (isfirstin) {
            getServerList();
            isfirstin = false;
        }
        adapter.notifyDataSetChanged();
        // Each call replaces the scroll listener.
        addScrollListener();
    }

    private void addScrollListener() {
        // Clearing first keeps repeated init calls from stacking scroll listeners.
        recycler_videolist_id.clearOnScrollListeners();
        recycler_videolist_id.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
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
        LogUtils.e("getLiveList");
        if (categoryId == 0) {

        } else if (categoryId == 1) {

        } else {

        }
        // Example: cid "2" and page 1 give categoryId=2&pageNo=1&pageSize=15 in the query.
        httpUtils.send(HttpRequest.HttpMethod.GET,
                "https://live.example/apiserver/categoryLiveRooms.action?categoryId=" + cid + "&pageNo=" + page + "&pageSize=" + pageSize,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("getVideoList-->" + responseInfo.result);
                        // An empty body is only logged, and the refresh spinner is left as it is.
                        if (!TextUtils.isEmpty(responseInfo.result)) {
                            JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                            if (obj != null) {
                                setData(obj);
                            } else {
                                // A body that fails to parse gets the same toast as a network
                                // failure.
                                TUtils.toast("网络连接失败");
                            }

                        } else {
                            LogUtils.e("jsondata is null");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Stops the pull-to-refresh spinner so that it does not keep turning after
                        // an error.
                        video_smart_layout.finishRefresh();
                        TUtils.toast("网络连接失败");
                    }
                });
    }


    private String setFirstData(String result) {
        return result.substring(4, result.length() - 1);
    }

    public void setData(JSONObject obj) {
        // This local list shadows the field. The rows come from the response's "list" key.
        List<LiveItemBean> list = FjsonUtil.parseArray(obj.getString("list"), LiveItemBean.class);
        // Because init has already cleared isfirstin, the first response normally takes the append
        // branch. On an empty adapter, that shows the same rows.
        if (mRefresh || isfirstin) {
            mRefresh = false;
            video_smart_layout.finishRefresh();
            adapter.setNewData(list);
        } else {
            video_smart_layout.finishLoadmore();
            adapter.appendData(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Restarting from page 1 and setting mRefresh makes setData replace the current rows
        // rather than append to them.
        page = 1;
        mRefresh = true;
        getServerList();
    }

    @Override
    public void doitemclick(View view, int position) {
        // Both cases use the row at this position from adapter.getList, so the position must index
        // the adapter's current list.
        switch (view.getId()) {
            case R.id.item_littlevideo_outlist_root:
                LogUtils.e("root_clicked");
                Intent intent = new Intent();
                // The room screen gets the room id and the whole row bean.
                intent.putExtra("roomId", adapter.getList().get(position).getRoomID());
                intent.putExtra("bean", adapter.getList().get(position));
                intent.setClass(activity, HtmlActivityForZhibo.class);
                startActivity(intent);
                break;
            case R.id.live_list_item_more:

                LogUtils.e("more clicked");
                // Shares the room title and description, a play-page link built from the room id,
                // and the room picture.
                SharedUtil.showShareVideo(true, null, adapter.getList().get(position).getRoomTitle(),
                        adapter.getList().get(position).getRoomDescription(),
                        "https://live.example/getRoomPlayPage.action?roomID=" + adapter.getList().get(position).getRoomID(),
                        adapter.getList().get(position).getRoomPic(), activity, "");
                LogUtils.e("更多分享");
                break;
            default:
                break;
        }
    }

    private void addPraise(int position) {

    }

    public void refreshData(int position) {

    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus drops this fragment when it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 2 rejects registration of a class that has no onEvent method, so this handler lets
     * the register call in onCreate succeed.
     */
    public void onEventMainThread(RefreshDataEvent event) {
    }
}
