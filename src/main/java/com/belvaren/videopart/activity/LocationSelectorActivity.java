/*
 * Shows places near the device for the user to pick as a location and returns the chosen name with
 * result code 777. onCreate starts the location client; on a fix, MyLocationListener records the
 * city, creates the POI search and runs a nearby search. A page 0 reply fills listpoi with two
 * leading entries, and the load-more footer asks for further pages that are appended. Tapping a
 * row only records its name, and the next-step button returns it. The search entry opens
 * LocationSearchActivity, and its choice is forwarded straight back.
 */
package com.belvaren.videopart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.videopart.adapter.LocationSelectorAdapter;
import com.elrevex.R;
import com.lidroid.xutils.util.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectorActivity extends AppCompatActivity implements OnLoadmoreListener {

    private TextView cancel_select_location, next_step;
    private RecyclerView my_locationlist_rl;
    private LinearLayout goto_search_location;
    private SmartRefreshLayout location_smart_refresh;
    private ImmersionBar mImmersionBar;

    /**
     * Starts as the same label as the first list row, so leaving through next_step without tapping
     * a row returns that label.
     */
    private String selected_location;
    private LocationSelectorAdapter adapter;

    /**
     * Created in startLocate; its listener is unregistered in onDestroy.
     */
    public LocationClient mLocationClient = null;
    public BDAbstractLocationListener myListener = new MyLocationListener();
    /**
     * Null until the first location fix; onLoadmore checks it to know whether there is a search to
     * page through.
     */
    private PoiNearbySearchOption option;
    /**
     * Created in the location callback, so it is also null before the first fix.
     */
    private PoiSearch mPoiSearch;
    /**
     * Page index of the last nearby request. The result handler replaces the list when this is 0
     * and appends for any higher page.
     */
    private int page = 0;

    /**
     * After the first result, this is the list the adapter shows, with the two added entries at
     * positions 0 and 1.
     */
    private List<PoiInfo> listpoi;
    /**
     * Set from the location fix, so it is null if the search screen is opened before a fix
     * arrives.
     */
    private String city;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_selector_main);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.init();

        selected_location = "不显示位置";

        initView();

        listpoi = new ArrayList<>();

        adapter = new LocationSelectorAdapter(this, null);
        adapter.setonItemClickListener(new LocationSelectorAdapter.onItemClick() {
            @Override
            public void onitemclick(View view, int position) {
                // A tap only remembers the name, and nothing is returned until next_step is
                // pressed. Position 0 gives the default label and position 1 the city name.
                selected_location = listpoi.get(position).getName();
            }
        });
        my_locationlist_rl.setAdapter(adapter);

        // Pull-to-refresh is off, so only the footer is used, and it drives paging.
        location_smart_refresh.setEnableRefresh(false);
        location_smart_refresh.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        location_smart_refresh.setOnLoadmoreListener(this);//加载监听
        startLocate();
    }

    private void initView() {
        cancel_select_location = (TextView) findViewById(R.id.cancel_select_location);
        my_locationlist_rl = (RecyclerView) findViewById(R.id.my_locationlist_rl);
        goto_search_location = (LinearLayout) findViewById(R.id.goto_search_location);
        location_smart_refresh = (SmartRefreshLayout) findViewById(R.id.location_smart_refresh);
        next_step = (TextView) findViewById(R.id.next_step);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        my_locationlist_rl.setLayoutManager(layoutManager);
        cancel_select_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        goto_search_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocationSelectorActivity.this, LocationSearchActivity.class);
                intent.putExtra("local_city", city);
                // Request code 7777 is the one onActivityResult checks.
                startActivityForResult(intent, 7777);
            }
        });

        next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("selected_location" , selected_location);
                setResult(777 , data);
                finish();
            }
        });
    }

    private void startLocate() {
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // The address is needed so the fix carries the city used for the search screen and for the
        // city row.
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Before the first location arrives there is no search to page through yet.
        if (option == null) {
            location_smart_refresh.finishLoadmore();
            return;
        }
        // Example: after the first page 0 search, the first load-more asks for page 1 of the same
        // query and the next asks for page 2, each with up to 10 results.
        page++;
        option.pageNum(page);
        mPoiSearch.searchNearby(option);
    }

    /**
     * Replaces option with a new query centred on the fix, starting at page 0. The reply goes to
     * the listener set in onReceiveLocation.
     */
    private void SearchNearby(double lat, double lng) {
        //创建周边检索参数
        option = new PoiNearbySearchOption();
        option.sortType(PoiSortType.distance_from_near_to_far);//设置排序方式
        option.location(new LatLng(lat, lng));//设置周边搜索中心点
        option.mKeyword = "美食$酒店$购物$生活服务$旅游景点$休闲娱乐$教育培训$文化传媒$医疗$交通设施";//设置POI搜索关键字，多个关键字以$符号分隔
        option.pageCapacity(10);//设置一次检索返回的POI个数
        option.radius(100);//设置检索半径
        option.pageNum(0);//设置分页页码
        mPoiSearch.searchNearby(option);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        if (mLocationClient != null && myListener != null) {
            mLocationClient.unRegisterLocationListener(myListener);
        }
        if (mPoiSearch != null)
            mPoiSearch.destroy();
    }

    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Builds a log line from the city, district and area code; only the city is used after
            // this.
            StringBuffer sb = new StringBuffer(256);
            sb.append("\n市 : ");
            sb.append(location.getCity());
            sb.append("\n区县 : ");
            sb.append(location.getDistrict());
            sb.append("\n区县代码 :");
            sb.append(location.getAdCode());
            Log.e("描述：", sb.toString());
            city = location.getCity();
            // The search object is created here, before its listener is attached and the first
            // request is made, so mPoiSearch is always set whenever option is.
            mPoiSearch = PoiSearch.newInstance();
            OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult poiResult) {
                    // Page 0 is the first search: a non-empty result replaces the list, and an
                    // empty one leaves it as it was.
                    if (page == 0) {
                        if (poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0) {
                            listpoi = poiResult.getAllPoi();
                            // Example: a reply with 10 places gives a list of 12, with the default
                            // label at 0, the city at 1 and the places from index 2 on.
                            PoiInfo poiInfo = new PoiInfo();
                            poiInfo.setName("不显示位置");
                            listpoi.add(0 , poiInfo);
                            PoiInfo poiInfo2 = new PoiInfo();
                            poiInfo2.setName(city);
                            listpoi.add(1 , poiInfo2);
                            adapter.setList(listpoi);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // The footer animation is stopped for every paged reply; a null list also
                        // marks that there are no more pages.
                        location_smart_refresh.finishLoadmore();
                        if (poiResult.getAllPoi() == null) {
                            location_smart_refresh.finishLoadmoreWithNoMoreData();
                        } else {
                            // The adapter shows listpoi itself since page 0, so growing listpoi adds
                            // the rows and a tapped position still indexes the same PoiInfo.
                            listpoi.addAll(poiResult.getAllPoi());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

                }

                @Override
                public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

                }

                @Override
                public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

                }
            };
            mPoiSearch.setOnGetPoiSearchResultListener(listener);
            SearchNearby(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen's choice skips selected_location and is returned at once with the same
        // result code. Cancelling there leaves this screen open.
        if (requestCode == 7777) {
            if (resultCode == 777) {
                String location_from_search = data.getStringExtra("selected_location");
                LogUtils.e("location_from_search:"+location_from_search);
                Intent intent = new Intent();
                intent.putExtra("selected_location" , location_from_search);
                setResult(777 , intent);
                finish();
            }
        }
    }
}
