package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvaren.modle.NewsChannelBean;
import com.belvaren.videopart.SearchNewsItemFragment;
import com.elrevex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * The news search page: a keyword box whose search lists the matching news below it.
 */
public class NewsSearchFragment extends BaseFragment {
    @ViewInject(R.id.news_search_et)
    private EditText news_search_et;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_search_layout, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @OnClick(R.id.news_search_bt)
    private void search(View view) {
        // The news API's search channel.
        NewsChannelBean channel = new NewsChannelBean();
        channel.setTid("1");
        channel.setCnname(getString(R.string.left_search));
        fm.beginTransaction().replace(R.id.news_search_result,
                SearchNewsItemFragment.newInstance(0, channel, news_search_et.getText().toString())).commit();
    }
}
