/*
 * Shows a two-column grid of short videos loaded page by page from a server, with pull-to-refresh,
 * load-more, and a floating button that opens a recording screen. getServerList POSTs the page
 * number, getCid(), a device id, and the keyword and user id when present. setData branches on the
 * reply's code field either to replace or append items, or only to finish the refresh or load-more
 * animation. page is the shared paging state: onRefresh and a result code of 777 reset it to 1,
 * onLoadmore increments it, and a failed load-more steps it back. RefreshDataEvents from EventBus
 * update the counters on matching items in place.
 */
package com.belvaren.videopart;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.videopart.activity.RecordActivity;
import com.belvaren.videopart.activity.WatchLittleVideoActivity;
import com.belvaren.videopart.adapter.LittleVideoItemAdapter;
import com.belvaren.videopart.model.LittleVideoItemBean;
import com.belvaren.videopart.model.RefreshDataEvent;
import com.elrevex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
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
 * Receives refresh, load-more and item-click callbacks from the refresh layout and the grid
 * adapter.
 */
public class VideoItemFragment extends NewsBaseFragment implements OnRefreshListener, LittleVideoItemAdapter.onItemClick, OnLoadmoreListener {
    /**
     * Sent as the pageSize body parameter: 15 videos per page.
     */
    private static final int pageSize = 15;
    @ViewInject(R.id.nodata)
    private TextView nodata;

    @ViewInject(R.id.video_smart_layout)
    private SmartRefreshLayout video_smart_layout;
    @ViewInject(R.id.recycler_videolist_id)
    private RecyclerView recycler_videolist_id;
    /**
     * Floating button that opens RecordActivity; scrolling hides and shows it.
     */
    @ViewInject(R.id.gotoaddVideoiv)
    ImageView gotoaddVideoiv;
    private LittleVideoItemAdapter adapter;
    /**
     * 1-based page number sent with each request; every refresh resets it to 1.
     */
    private int page = 1;
    private String keyword;
    private int position;
    private boolean mRefresh = false;
    /**
     * Lets init fetch only once; setData also treats it as a cue to replace the list rather than
     * append.
     */
    private boolean isfirstin = true;
    private float mFirstY;
    private float mLastY;
    private int mTouchSlop;

    private List<LittleVideoItemBean> list = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.videoitem_layout, container, false);
        ViewUtils.inject(this, view);
        // Two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(activity,2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_videolist_id.setLayoutManager(layoutManager);
        video_smart_layout.setRefreshHeader(new MaterialHeader(activity).setShowBezierWave(false));
        video_smart_layout.setRefreshFooter(new BallPulseFooter(activity).setSpinnerStyle(SpinnerStyle.Scale));
        video_smart_layout.setOnRefreshListener(this);
        // Pulling up at the bottom calls onLoadmore, which requests the next page.
        video_smart_layout.setOnLoadmoreListener(this);

        adapter = new LittleVideoItemAdapter(activity, list);
        recycler_videolist_id.setAdapter(adapter);
        adapter.setonItemClickListener(this);
        gotoaddVideoiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,RecordActivity.class);
                // The recording screen gets this fragment's cid. onActivityResult below checks
                // only the result code, not request code 273.
                intent.putExtra("cid",getCid());
                VideoItemFragment.this.startActivityForResult(intent,273);
            }
        });
        return view;
    }

    /**
     * Only stores position; unlike LiveListFragment1, nothing static is written here.
     */
    public static final VideoItemFragment newInstance(int position) {
        VideoItemFragment fragment = new VideoItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final VideoItemFragment newInstance(int position, String keyword) {
        VideoItemFragment fragment = new VideoItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Arguments must come from a newInstance overload; keyword is null for the one-argument
        // version.
        position = getArguments().getInt("position");
        keyword = getArguments().getString("keyword");
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the fragment at position 0 loads as soon as its activity exists.
        if (position == 0) {
            init();
        }
    }

    @Override
    public void init() {
        // Repeated init calls do not fetch again; they only redraw the adapter and reattach the
        // scroll listener.
        if (isfirstin) {
            getServerList();
            isfirstin = false;
        }
        adapter.notifyDataSetChanged();
        // Each init() call replaces the scroll listener.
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
        // Hide the upload button while scrolling down, show it again otherwise
        if (dy>0){
            // The visibility checks avoid calling setVisibility on every scroll frame; a dy of 0
            // falls into the show branch.
            if (gotoaddVideoiv.getVisibility()==View.VISIBLE){
                gotoaddVideoiv.setVisibility(View.GONE);
            }
        }else {
            if (gotoaddVideoiv.getVisibility()==View.GONE){
                gotoaddVideoiv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void getServerList() {
        LogUtils.e("getLittleVideoList");
        RequestParams params = new RequestParams();
        // Sent as POST body fields; page and pageSize are sent as strings, so page 2 is sent as
        // "2".
        params.addBodyParameter("siteid","1");
        params.addBodyParameter("cid",getCid());
        params.addBodyParameter("page",""+page);
        params.addBodyParameter("pageSize",pageSize+"");
        params.addBodyParameter("device",MyCommonUtil.getMyUUID(activity));
        // Sent only when it is non-empty, and uid only when the stored user is non-null.
        if (!TextUtils.isEmpty(keyword)) params.addBodyParameter("keyword",keyword);
        if (spu.getUser()!=null) params.addBodyParameter("uid",spu.getUser().getUid());
        httpUtils.send(HttpRequest.HttpMethod.POST,"https://app.portal.example/jhxtapi//api.php?s=/SzVideo/getVideo",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("getVideoList-->"+responseInfo.result);
                            JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                            // A reply that does not parse into an object gets the same toast as a
                            // network failure.
                            if (obj != null) {
                                setData(obj);
                            } else {
                                TUtils.toast("网络连接失败");
                            }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failure on page 1 ends a refresh. Otherwise it undoes onLoadmore's
                        // increment: if page 3 fails, page goes back to 2, so the next pull asks
                        // for 3 again.
                        if (page == 1) {
                            mRefresh = false;
                            video_smart_layout.finishRefresh();
                        } else {
                            page -= 1;
                            video_smart_layout.finishLoadmore();
                        }
                        TUtils.toast("网络连接失败");
                    }
                });
    }



    public void setData(JSONObject obj) {
        // Code 200 means the "data" field holds the items: a refresh or first load replaces the
        // list, and anything else is appended.
        if (200==obj.getIntValue("code")){
            List<LittleVideoItemBean> list = FjsonUtil.parseArray(obj.getString("data"), LittleVideoItemBean.class);
            if (mRefresh || isfirstin) {
                mRefresh = false;
                video_smart_layout.finishRefresh();
                adapter.setNewData(list);
            } else {
                video_smart_layout.finishLoadmore();
                adapter.appendData(list);
            }
            adapter.notifyDataSetChanged();
        }else if (209==obj.getIntValue("code")){
            if (mRefresh||isfirstin){
                video_smart_layout.finishRefresh();
            }else{
                video_smart_layout.finishLoadmoreWithNoMoreData();
            }
        }else if (202==obj.getIntValue("code")){
            // Code 202 always finishes the load-more animation and shows a toast, even during a
            // refresh.
            video_smart_layout.finishLoadmore();
            TUtils.toast("已到最后");
        } else {
            // Any other code stops whichever animation is running and toasts the server's "msg"
            // field.
            if (mRefresh||isfirstin){
                video_smart_layout.finishRefresh();
            }else{
                video_smart_layout.finishLoadmore();
            }
            TUtils.toast(obj.getString("msg"));
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets paging, and mRefresh makes setData replace the grid with the new first page.
        page = 1;
        mRefresh = true;
        getServerList();
    }

    @Override
    public void doitemclick(View view, int position) {
        switch (view.getId()){
            case R.id.item_littlevideo_outlist_root:
                Intent intent = new Intent(activity, WatchLittleVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position",position);
                bundle.putString("cid",getCid());
                bundle.putInt("page",page);
                // The cast needs the adapter's list to be a Serializable type such as ArrayList,
                // or it throws ClassCastException; the watch screen also gets position, cid and
                // the current page.
                bundle.putSerializable("datalist", (Serializable) adapter.getList());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void docloseclick(View view, int position) {
        LogUtils.e("delete video");

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
    // page is advanced before the request, so the request asks for the next page; a failed
    // request sets it back.
    page++;
        getServerList();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ignores events for another cid. Then it matches items by vid and copies over the collected
     * flag and the collect, comment and share counts, redrawing after each match.
     */
    public void onEventMainThread(RefreshDataEvent event) {
        LogUtils.e("received received received");
        if (getCid().equals(event.getCid())){
            for (int i = 0; i < adapter.getList().size(); i++) {
                if (event.getBean().getVid().equals(adapter.getList().get(i).getVid())){
                    LittleVideoItemBean tempbean = event.getBean();
                    adapter.getList().get(i).setIscollected(tempbean.getIscollected());
                    adapter.getList().get(i).setCollectnum(tempbean.getCollectnum());
                    adapter.getList().get(i).setComcount(tempbean.getComcount());
                    adapter.getList().get(i).setSharenum(tempbean.getSharenum());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code of 777 shows the success tip and reloads page 1 in place of the current
        // list.
        if (resultCode==777){
            showUploadSuccessDialog();
            page = 1;
            mRefresh = true;
            getServerList();
        }
    }

    private void showUploadSuccessDialog() {
        // The tip is dismissed 1500 ms later through postDelayed on the button's view, so the
        // dismissal runs on the UI thread.
        final QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord("上传成功！")
                .create();
        qmuiTipDialog.show();
        gotoaddVideoiv.postDelayed(new Runnable() {
            @Override
            public void run() {
                qmuiTipDialog.dismiss();
            }
        }, 1500);
    }
}
