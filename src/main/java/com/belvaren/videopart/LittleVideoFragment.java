/*
 * Builds a tab strip and pager screen in two passes that share the pager, the MagicIndicator and
 * the adapter field. onActivityCreated fills them with fixed tabs through setTitleData and
 * setContentData. The POST request sent from onCreate by readTitleData later replaces channellist
 * and calls setChannelData, which builds a new adapter, page listener and navigator from the
 * server channels. Each pass adds a page-change listener that calls init on the selected page, so
 * pages load when they are selected. The search bar's listener reads channellist when it is
 * clicked, so it passes whichever list is current at that moment.
 */
package com.belvaren.videopart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.ui.fragments.BaseFragment;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.belvaren.ui.fragments.QiaoBaoNewsPaperFragment;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.videopart.activity.Search_Video_Activity;
import com.belvaren.videopart.model.LittleVideoChannelBean;
import com.elrevex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Hosts a pager of three fixed tabs, "报纸", "电视" and "广播", under a MagicIndicator tab strip, until
 * the server's channels replace them. The search bar opens the video search screen and passes it
 * the current channel list.
 */
public class LittleVideoFragment extends BaseFragment {
    /**
     * Replaced by each build pass. The page-change listeners read this field, not the instance
     * that existed when they were added.
     */
    private NewsFragmentPagerAdapter adapter;
    /**
     * Labels of the fixed tabs. setContentData matches pages to them by text, and the fixed
     * navigator reads them for tab count and text.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Static, so the extra jump in the fixed tab click handler happens only once after the class
     * is loaded, across every instance of this fragment.
     */
    private static boolean isClick = false;

    /**
     * Filled by ViewUtils.inject in onCreateView, so it is null before then. Both build passes use
     * it.
     */
    @ViewInject(R.id.news_pager)
    private CustomViewPager pager;

    @ViewInject(R.id.tabline)
    private View tabline;
    @ViewInject(R.id.my_magic_indicator)
    MagicIndicator my_magic_indicator;
    @ViewInject(R.id.ll_search_video)
    LinearLayout ll_search_video;
    /**
     * Starts empty in onCreate and is replaced by the parsed data array when a response parses.
     * The search intent casts it to Serializable.
     */
    private List<LittleVideoChannelBean> channellist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("onCreate");
        // Set before the request, so a search click that comes before any response sends an empty
        // list rather than null.
        channellist = new ArrayList<>();
        // Sent before the view is inflated. setChannelData, which runs from its callback, needs
        // pager and my_magic_indicator already injected.
        readTitleData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.little_video_fragment_main, container,
                false);
        // Fills the @ViewInject fields from the inflated view. Every later use of the pager, the
        // indicator and the search bar depends on this step.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.e("onActivityCreated");
        ll_search_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Search_Video_Activity.class);
                // Reads the field when clicked: an empty list before the channel response, and the
                // parsed server list after it.
                intent.putExtra("channellist", (Serializable) channellist);
                startActivity(intent);
            }
        });
        // Shows the fixed tabs right away. A parsed channel response later rebuilds the pager over
        // them.
        setTitleData();
    }

    private void setTitleData() {
        // Cleared first so that a repeat call does not append a second set of labels.
        titles.clear();
        titles.add("报纸");
        titles.add("电视");
        titles.add("广播");
        setContentData();
    }

    private void setContentData() {
        // Pages are matched to labels by text, so the list order follows titles: newspaper page,
        // television page, radio page.
        List<NewsBaseFragment> mFragmentsList = new ArrayList<NewsBaseFragment>();
        // Position 0 makes this page load itself in its own onActivityCreated, even though it sits
        // at pager index 1.
        LiveListFragment tvFragment = LiveListFragment.newInstance(0);
        LiveListFragment1 radioFragment = LiveListFragment1.newInstance(1);
        for (int i = 0; i < titles.size(); i++) {

            if ("电视".equals(titles.get(i))) {
                tvFragment.setTitle(titles.get(i));
                mFragmentsList.add(tvFragment);
            } else if ("广播".equals(titles.get(i))) {
                radioFragment.setTitle(titles.get(i));
                mFragmentsList.add(radioFragment);
            } else {
                // Any label other than the two live ones gets a newspaper page, and that page
                // receives no title.
                QiaoBaoNewsPaperFragment qiaoBaoNewsPaperFragment = new QiaoBaoNewsPaperFragment();
                mFragmentsList.add(qiaoBaoNewsPaperFragment);
            }
        }
        adapter = new NewsFragmentPagerAdapter(fm);
        //这行代表 设置viewpager禁止滑动
        pager.setScanScroll(false);
        pager.setAdapter(adapter);
        adapter.setFragments(mFragmentsList);
        // Opens on the television tab at index 1. The page listener is added after this call, so
        // this selection does not call init. That page loads through its own position-0 check
        // instead.
        pager.setCurrentItem(1);
        // The limit equals the page count, here 3, so every page stays created instead of being
        // destroyed when it is off screen.
        pager.setOffscreenPageLimit(mFragmentsList.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.e("yong selected position:" + position);
                // Calls init on the page at the selected position, which is how pages other than
                // the position-0 live page start their first load.
                NewsBaseFragment frag = (NewsBaseFragment) adapter.getItem(
                        position);
                frag.init();
                adapter.setSelectedPosition(position);
            }
        });

        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The normal and selected colours set below use the same resource, so fixed titles
                // do not change colour on selection. Only the line indicator marks the current
                // tab.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                //设置normal的颜色
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.tabbar_littlevideo_normal));
                //设置选中颜色
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.tabbar_littlevideo_normal));
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setTextSize(18);
                colorTransitionPagerTitleView.setPadding(UIUtil.dip2px(context, 20), 0, UIUtil.dip2px(context, 20), 0);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On the first tab click, the pager moves to index 1 and then to the
                        // tapped index. Once the static flag is set, later clicks go straight to
                        // the index. Example: tapping index 2 first selects 1, then 2.
                        if (!isClick) {
                            pager.setCurrentItem(1);
                            isClick = true;
                        }
                        pager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                /*设置指示器颜色*/
                indicator.setColors(getResources().getColor(R.color.color_546ecb));
                /*设置指示器的宽度*/
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                /*设置指示器的高度*/
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                /*设置圆角*/
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                // MODE_EXACTLY draws the line at the fixed 16 dp width set above rather than at
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }
        });
        my_magic_indicator.setNavigator(commonNavigator);
        // Ties the indicator to the pager's scrolling and selection, so the tab strip follows page
        // changes in both directions.
        ViewPagerHelper.bind(my_magic_indicator, pager);

    }

    private void readTitleData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/jhxtapi//api.php?s=/SzVideo/getChannel",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        JSONObject obj = FjsonUtil
                                .parseObject(responseInfo.result);
                        // A body that does not parse as JSON leaves the fixed tabs and the empty
                        // channel list in place.
                        if (obj != null) {
                            LogUtils.e(
                                    "getChannelJson-->" + responseInfo.result);
                            // Replaces the list the search bar sends. If this yields null,
                            // setChannelData turns it into an empty list.
                            channellist = FjsonUtil.parseArray(
                                    obj.getString("data"),
                                    LittleVideoChannelBean.class);
                            setChannelData();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request is only logged, so the fixed tabs stay.
                        LogUtils.i(msg);
                    }
                }
        );
    }

    private void setChannelData() {
        if (channellist == null) {
            channellist = new ArrayList<LittleVideoChannelBean>();
        }
        LogUtils.i("mList-->" + channellist.size());
        List<NewsBaseFragment> mFragmentsList = new ArrayList<NewsBaseFragment>();

        // The page kind comes from type and style. Type "1" with style "1" gives a list video
        // page, and type "1" with any other style gives a video page. Any other type gives a live
        // list page keyed by tid. Example: [type 1/style 1, type 2] gives ListVideoItemFragment at
        // 0 and LiveListFragment at 1.
        for (int i = 0; i < channellist.size(); i++) {
            LittleVideoChannelBean bean = channellist.get(i);
            if ("1".equals(bean.getType())) {
                if ("1".equals(bean.getStyle())) {
                    // The loop index is passed as position, so the channel at index 0 gets
                    // position 0.
                    ListVideoItemFragment listVideoItemFragment = ListVideoItemFragment.newInstance(i);
                    listVideoItemFragment.setCid(bean.getId());
                    listVideoItemFragment.setTitle(bean.getTitle());
                    mFragmentsList.add(listVideoItemFragment);
                } else {
                    VideoItemFragment videoItemFragment = VideoItemFragment.newInstance(i);
                    videoItemFragment.setCid(bean.getId());
                    videoItemFragment.setTitle(bean.getTitle());
                    mFragmentsList.add(videoItemFragment);
                }
            } else {
                NewsChannelBean newchannelbean = new NewsChannelBean();
                newchannelbean.setTid(bean.getTid());
                LiveListFragment liveListFragment = LiveListFragment.newInstance(i);
                // Live pages take the channel's tid, not its id, as cid. LiveListFragment sends it
                // as the categoryId query parameter.
                liveListFragment.setCid(bean.getTid());
                liveListFragment.setTitle(bean.getTitle());
                mFragmentsList.add(liveListFragment);
            }

        }

        // A new adapter replaces the fixed-tab one. Swiping stays disabled because setScanScroll
        // is not called again on this path.
        adapter = new NewsFragmentPagerAdapter(fm);
        pager.setAdapter(adapter);
        adapter.setFragments(mFragmentsList);
        pager.setOffscreenPageLimit(mFragmentsList.size());
        // Added alongside the listener from setContentData. Both read the adapter field, which now
        // points to this new adapter.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.e("yong selected position:" + position);
                NewsBaseFragment frag = (NewsBaseFragment) adapter.getItem(
                        position);
                frag.init();
                adapter.setSelectedPosition(position);
            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return channellist == null ? 0 : channellist.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Unlike the fixed tabs, the selected colour set below differs from the normal
                // one, so the active channel title is highlighted.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                //设置normal的颜色
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.tabbar_littlevideo_normal));
                //设置选中颜色
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.tabbar_littlevideo));
                colorTransitionPagerTitleView.setText(channellist.get(index).getTitle());
                colorTransitionPagerTitleView.setTextSize(18);
                colorTransitionPagerTitleView.setPadding(UIUtil.dip2px(context, 20), 0, UIUtil.dip2px(context, 20), 0);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Channel tabs jump straight to their index, without the first-click step
                        // of the fixed tabs.
                        pager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                /*设置指示器颜色*/
                indicator.setColors(getResources().getColor(R.color.tabbar_littlevideo));
                /*设置指示器的宽度*/
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                /*设置指示器的高度*/
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                /*设置圆角*/
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }
        });
        my_magic_indicator.setNavigator(commonNavigator);
        // Rebinding makes the indicator follow the pager with its new adapter and channel count.
        ViewPagerHelper.bind(my_magic_indicator, pager);
    }


}
