/*
 * Search screen for video channels that switches between a list of past keywords and a set of
 * tabbed result pages. The channel list comes from the launching intent; each search removes the
 * old result fragments and builds one new fragment per channel, in channel order, for the pager
 * adapter. The MagicIndicator tabs are built from the same channel list, so tab index and pager
 * page index refer to the same channel. Past keywords are stored through VideoSearchRecordDbTask.
 * Each search adds its keyword there, clearing the search field brings the history back, and the
 * clear button removes all of it.
 */
package com.belvaren.videopart.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.adapter.ListDataSetObserver;
import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.custorm.MyScrollView;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.ui.activity.BaseActivity;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.videopart.ListVideoItemFragment;
import com.belvaren.videopart.LiveListFragment;
import com.belvaren.videopart.VideoItemFragment;
import com.belvaren.videopart.adapter.VideoSearchRecordAdapter;
import com.belvaren.videopart.model.LittleVideoChannelBean;
import com.belvaren.videopart.utils.VideoSearchRecordDbTask;
import com.elrevex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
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

public class Search_Video_Activity extends BaseActivity {
    private NewsFragmentPagerAdapter adapter;
    /**
     * Current result fragments. getData refills it on every search, and its order matches
     * channellist.
     */
    private List<NewsBaseFragment> mFragmentsList;
    @ViewInject(R.id.search_ll)
    private LinearLayout search_ll;
    @ViewInject(R.id.search_edittext_id)
    private EditText search_edittext_id;
    @ViewInject(R.id.search_record_lv)
    private ListView search_record_lv;
    private VideoSearchRecordAdapter recordAdapter;
    private VideoSearchRecordDbTask searchTask;
    @ViewInject(R.id.my_magic_indicator)
    private MagicIndicator my_magic_indicator;
    @ViewInject(R.id.news_pager)
    private ViewPager pager;

    @ViewInject(R.id.stitle_ll_back)
    private LinearLayout stitle_ll_back;
    @ViewInject(R.id.record_sv)
    private MyScrollView record_sv;

    @ViewInject(R.id.video_search_result_ll)
    private LinearLayout video_search_result_ll;

    private List<LittleVideoChannelBean> channellist;
    /**
     * Last keyword searched; it is passed to every result fragment created in getData.
     */
    private String keyword = "";

    private ImmersionBar mImmersionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_search_layout);
        ViewUtils.inject(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.color_546ecb);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.init();
        searchTask = new VideoSearchRecordDbTask(this);
        // Unchecked cast of the serialized extra. It is null when the intent has no such extra,
        // which the tab count and getData both handle.
        channellist = (List<LittleVideoChannelBean>) getIntent().getSerializableExtra("channellist");

        initStatus();

        search_record_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a history entry puts it in the box and searches at once. The text is not
                // empty, so the text watcher does not switch back to the history view.
                String con = (String) recordAdapter.getItem(position);
                search_edittext_id.setText(con);
                getData();
            }
        });

        search_edittext_id.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down of Enter and consumes it, so the matching key-up still
                // passes through. An empty box hides the keyboard but starts no search.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    if (!StringUtils.isEmpty(search_edittext_id.getText().toString())) {
                        getData();
                    }
                    return true;
                }
                return false;
            }
        });

        search_edittext_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty box changes the screen: the history is reloaded and shown, and the
                // results are hidden. Typing text alone never starts a search.
                if (TextUtils.isEmpty(search_edittext_id.getText().toString())) {
                    udaptRecodeListView();
                    record_sv.setVisibility(View.VISIBLE);
                    video_search_result_ll.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initStatus() {
        recordAdapter = new VideoSearchRecordAdapter(this);
        // The observer receives the history adapter's data change notifications, with the list
        // view passed in.
        recordAdapter.registerDataSetObserver(new ListDataSetObserver(search_record_lv));
        search_record_lv.setAdapter(recordAdapter);

        mFragmentsList = new ArrayList<NewsBaseFragment>();
        adapter = new NewsFragmentPagerAdapter(fm);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(mFragmentsList.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.e("yong selected position:" + position);
                // Lets the fragment of the newly selected page set itself up and tells the adapter
                // which page is current.
                NewsBaseFragment frag = (NewsBaseFragment)adapter.getItem(position);
                frag.init();

                adapter.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null channel list gives zero tabs instead of a crash.
                return null == channellist ? 0 : channellist.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.tabbar_littlevideo_normal));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.tabbar_littlevideo));
                colorTransitionPagerTitleView.setText(channellist.get(index).getTitle());
                colorTransitionPagerTitleView.setTextSize(18);
                colorTransitionPagerTitleView.setPadding(UIUtil.dip2px(context, 20f), 0, UIUtil.dip2px(context, 20f), 0);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping tab index i selects pager page i. This works because getData
                        // adds exactly one fragment per channel, in the same order.
                        pager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.tabbar_littlevideo));
                indicator.setLineWidth(UIUtil.dip2px(context, 16f));
                indicator.setLineHeight(UIUtil.dip2px(context, 2f));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1f));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }
        });
        my_magic_indicator.setNavigator(commonNavigator);
        // Links the indicator to the pager so the tab highlight follows page changes.
        ViewPagerHelper.bind(my_magic_indicator, pager);

        // The history is shown as soon as the screen opens.
        udaptRecodeListView();
    }

    @OnClick({R.id.stitle_ll_back, R.id.search_ll, R.id.search_clear_tv})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.stitle_ll_back:
                onBackPressed();
                break;
            case R.id.search_ll:
                // The search button reacts only to a non-empty box; otherwise it shows a toast
                // asking for a keyword.
                if (!TextUtils.isEmpty(search_edittext_id.getText().toString())) {
                    getData();
                } else {
                    TUtils.toast("请输入关键字进行搜索");
                }
                break;
            case R.id.search_clear_tv:
                // Clears the stored history and the adapter's copy, then hides the history area.
                searchTask.deleteAll();
                recordAdapter.clear();
                recordAdapter.notifyDataSetChanged();
                record_sv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void getData() {
        FragmentTransaction ft = fm.beginTransaction();
        for(NewsBaseFragment frag : mFragmentsList) {
            ft.remove(frag);
        }
        ft.commit();
        // Runs the removals right away so the old fragments are gone from the manager before the
        // new set is handed to the adapter.
        fm.executePendingTransactions();
        mFragmentsList.clear();

        record_sv.setVisibility(View.GONE);
        video_search_result_ll.setVisibility(View.VISIBLE);

        keyword = search_edittext_id.getText().toString();
        // Every search is recorded in the history, including a repeat of the same keyword.
        searchTask.addKeyword(keyword);

        // A missing channel list becomes an empty one, so the search shows no result pages instead
        // of failing.
        if (null == channellist) {
            channellist = new ArrayList<>();
        }
        LogUtils.i("mList-->" + channellist.size());
        for (int i = 0; i < channellist.size(); i++) {
            LittleVideoChannelBean bean = channellist.get(i);
            // Channel type "1" with style "1" gets a ListVideoItemFragment, type "1" with any
            // other style gets a VideoItemFragment, and every other type gets a LiveListFragment.
            // For example, type "1" with style "2" produces a VideoItemFragment.
            if ("1".equals(bean.getType())) {
                if ("1".equals(bean.getStyle())) {
                    ListVideoItemFragment listVideoItemFragment = ListVideoItemFragment.newInstance(0, keyword);
                    listVideoItemFragment.setCid(bean.getId());
                    listVideoItemFragment.setTitle(bean.getTitle());
                    mFragmentsList.add(listVideoItemFragment);
                } else {
                    VideoItemFragment videoItemFragment = VideoItemFragment.newInstance(0, keyword);
                    videoItemFragment.setCid(bean.getId());
                    videoItemFragment.setTitle(bean.getTitle());
                    mFragmentsList.add(videoItemFragment);
                }
            } else {
                NewsChannelBean newchannelbean = new NewsChannelBean();
                newchannelbean.setTid(bean.getTid());

                LiveListFragment liveListFragment = LiveListFragment.newInstance(0, keyword);
                // Live channels are keyed by getTid, while the two video fragments use getId.
                liveListFragment.setCid(bean.getTid());
                liveListFragment.setTitle(bean.getTitle());
                mFragmentsList.add(liveListFragment);
            }

        }

        // The adapter gets the whole new fragment list at once; the indicator's tab count comes
        // from channellist.
        adapter.setFragments(mFragmentsList);
    }

    private void udaptRecodeListView() {
        // 刷新搜索记录列表
        List<String> list = searchTask.findALL();
        if (null != list && list.size() > 0) {
            // Reverses the stored order before display; an empty or null result skips this.
            Collections.reverse(list);
        }
        // With no records the history area is hidden entirely, and the adapter is not touched.
        if (null != list && list.size() > 0) {
            record_sv.setVisibility(View.VISIBLE);
            recordAdapter.appendData(list, true);
            recordAdapter.notifyDataSetChanged();
        } else {
            record_sv.setVisibility(View.GONE);
        }
    }
}
