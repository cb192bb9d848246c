/*
 * Shows a vertical list of live rooms fetched from a remote server, 15 per request, with
 * pull-to-refresh. onCreate reads the arguments and registers with EventBus, and onDestroy
 * unregisters it. onCreateView builds the list and its refresh header, and onActivityCreated
 * starts the first load only for position 0. getServerList sends a GET whose JSON reply goes to
 * setData, which either replaces the adapter's items or appends to them. Tapping a row opens a
 * room page; tapping its more button opens a share dialog for that room.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the refresh listener, the load-more listener and the adapter's item-click callback, so
 * every list interaction comes back to this one fragment.
 */
public class LiveListFragment1 extends NewsBaseFragment implements OnRefreshListener, LiveListItemAdapter.onItemClick, OnLoadmoreListener {
    /**
     * Sent as the pageSize query parameter, so each request asks for at most 15 rooms.
     */
    private static final int pageSize = 15;
    /**
     * Static, so it is shared by every instance: the one-argument newInstance overwrites it with
     * each new fragment's position, and the two-argument overload leaves it alone.
     */
    private static int categoryId = 0;
    @ViewInject(R.id.nodata)
    private TextView nodata;
    @ViewInject(R.id.video_smart_layout)
    private SmartRefreshLayout video_smart_layout;
    @ViewInject(R.id.recycler_videolist_id)
    private RecyclerView recycler_videolist_id;
    private LiveListItemAdapter adapter;
    private int page = 1;
    private String keyword;
    /**
     * Read from the "position" argument in onCreate; 0 makes onActivityCreated start loading
     * immediately.
     */
    private int position;
    /**
     * Set by onRefresh and cleared in setData; while true, the next reply replaces the list
     * instead of appending to it.
     */
    private boolean mRefresh = false;
    /**
     * Guards init so that only its first call fetches; init clears it right after starting the
     * request.
     */
    private boolean isfirstin = true;
    private float mFirstY;
    private float mLastY;
    private int mTouchSlop;
    /**
     * Sent as the categoryId query parameter of every list request.
     */
    private String cid = "4";

    /**
     * Handed to the adapter's constructor as its starting data.
     */
    private List<LiveItemBean> list = new ArrayList<>();
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listvideoitem_layout, container, false);
        // Fills the @ViewInject fields from the inflated layout; it must run before the lines
        // below touch those views.
        ViewUtils.inject(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_videolist_id.setLayoutManager(layoutManager);
        video_smart_layout.setRefreshHeader(new MaterialHeader(activity).setShowBezierWave(false));
        video_smart_layout.setRefreshFooter(new BallPulseFooter(activity).setSpinnerStyle(SpinnerStyle.Scale));
        // Pulling the header down calls onRefresh, which reloads page 1.
        video_smart_layout.setOnRefreshListener(this);

        adapter = new LiveListItemAdapter(activity, list);
        recycler_videolist_id.setAdapter(adapter);
        adapter.setonItemClickListener(this);
        return view;
    }

    /**
     * Besides storing position in the arguments, this overload also writes the static categoryId,
     * so the most recently created fragment's position is what every instance sees.
     */
    public static final LiveListFragment1 newInstance(int position) {
        LiveListFragment1 fragment = new LiveListFragment1();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        categoryId = position;
        return fragment;
    }

    public static final LiveListFragment1 newInstance(int position, String keyword) {
        LiveListFragment1 fragment = new LiveListFragment1();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The arguments come from newInstance; keyword stays null when the one-argument overload
        // was used.
        position = getArguments().getInt("position");
        keyword = getArguments().getString("keyword");
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the fragment at position 0 loads here; for the others the first load waits until
        // init() is called.
        if (position == 0) {
            init();
            System.out.println("================================1");
        }
    }

    @Override
    public void init() {
        // Later init calls skip the fetch and only redraw the adapter and reattach the scroll
        // listener.
        if (isfirstin) {
            getServerList();
            isfirstin = false;
        }
        adapter.notifyDataSetChanged();
        // Every init() call replaces the scroll listener.
        addScrollListener();
    }

    private void addScrollListener() {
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
        switch (categoryId) {
            case 0:
                break;
            case 1:

                break;
            default:
                break;
        }
        // The query string carries cid, the current page and pageSize; for example page 1 gives
        // pageNo=1&pageSize=15.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://stream.portal.example/apiserver/categoryLiveRooms.action?categoryId=" + cid + "&pageNo=" + page + "&pageSize=" + pageSize,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("getVideoList-->" + responseInfo.result);
                        if (!TextUtils.isEmpty(responseInfo.result)) {
                            JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                            // A body that the parser cannot turn into an object gets the same
                            // toast as a network failure.
                            if (obj != null) {
                                setData(obj);
                            } else {
                                TUtils.toast("网络连接失败");
                            }
                        } else {
                            LogUtils.e("jsondata is null");
                        }


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request stops the refresh animation and leaves page unchanged.
                        video_smart_layout.finishRefresh();
                        TUtils.toast("网络连接失败");
                    }
                });
    }

    private String setFirstData(String result) {
        // Drops the first four characters and the last one; for a 10-character string it returns
        // characters 4 to 8. Strings shorter than five characters throw
        // StringIndexOutOfBoundsException.
        return result.substring(4, result.length() - 1);
    }

    public void setData(JSONObject obj) {
        // Reads the reply's "list" field as an array of LiveItemBean; this local list hides the
        // field of the same name.
        List<LiveItemBean> list = FjsonUtil.parseArray(obj.getString("list"), LiveItemBean.class);
        // A refresh or first load replaces the adapter's data and stops the header animation; any
        // other reply is appended and stops the footer.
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
        // Resetting page and setting mRefresh makes setData replace the list with the fresh first
        // page.
        page = 1;
        mRefresh = true;
        getServerList();
    }

    @Override
    public void doitemclick(View view, int position) {
        // Dispatches on the id of the clicked child view; position indexes the adapter's current
        // list.
        switch (view.getId()) {
            case R.id.item_littlevideo_outlist_root:
                LogUtils.e("root_clicked");
                Intent intent = new Intent();
                intent.putExtra("roomId",adapter.getList().get(position).getRoomID());
                // The whole room bean travels with its room id to the room page.
                intent.putExtra("bean",adapter.getList().get(position));
                intent.setClass(activity, HtmlActivityForZhibo.class);
                startActivity(intent);
                break;
            case R.id.live_list_item_more:
                LogUtils.e("more clicked");
                // The share dialog receives the room's title, description, a play-page link built
                // from its room id, and its picture.
                SharedUtil.showShareVideo(true, null, adapter.getList().get(position).getRoomTitle(), adapter.getList().get(position).getRoomDescription(), "https://stream.portal.example/getRoomPlayPage.action?roomID=" + adapter.getList().get(position).getRoomID(), adapter.getList().get(position).getRoomPic(), activity, "");
                LogUtils.e("更多分享");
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
        // Pairs with the register call in onCreate, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus 2 finds handlers by the onEvent name prefix; the MainThread suffix
     * delivers each RefreshDataEvent on the UI thread.
     */
    public void onEventMainThread(RefreshDataEvent event) {
    }
}
