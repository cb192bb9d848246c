package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity2;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.TUtils;
import com.elrevex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * The 报纸 (newspaper) tab of the video section: the articles of the day's paper, loaded when the
 * tab is first chosen; a tap opens the article.
 */
public class QiaoBaoNewsPaperFragment extends NewsBaseFragment {
    @ViewInject(R.id.qiaobao_newspaper_list)
    private ListView qiaobao_newspaper_list;
    private NewsItemListViewAdapter adapter;
    private boolean isfirstin = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qiaobao_newspaper_layout, container, false);
        ViewUtils.inject(this, view);
        adapter = new NewsItemListViewAdapter(activity, null, false, null);
        qiaobao_newspaper_list.setAdapter(adapter);
        qiaobao_newspaper_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsBean nb = (NewsBean) adapter.getItem(position);
                adapter.setReadedId(nb.getNid());
                Intent intent = new Intent(activity, XF_NewsHtmlDetailActivity2.class);
                intent.putExtra("newbean", nb);
                startActivity(intent);
                AAnim.ActivityStartAnimation(activity);
            }
        });
        return view;
    }

    @Override
    public void init() {
        if (isfirstin) {
            isfirstin = false;
            getServerList();
        }
    }

    public void getServerList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://app.example/jhxtapi//api.php?s=/News/getNewsPaper", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("getNewsPaper-->" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj == null) {
                            TUtils.toast("网络连接失败");
                        } else if (200 == obj.getIntValue("code")) {
                            setData(obj);
                        } else {
                            TUtils.toast(obj.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Choosing the tab again tries once more.
                        isfirstin = true;
                        TUtils.toast("网络连接失败");
                    }
                });
    }

    public void setData(JSONObject obj) {
        List<NewsBean> list = FjsonUtil.parseArray(obj.getString("data"), NewsBean.class);
        adapter.appendData(list, true);
        adapter.notifyDataSetChanged();
    }
}
