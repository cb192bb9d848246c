/*
 * Shows one ImageView page per NewsPageListBean and loads its picture with Glide. Page positions
 * map one to one onto the list: getCount is the list's size and getPosition returns its argument
 * unchanged. setData keeps the caller's list and notifies the pager. Each page view is created in
 * instantiateItem, serves as its own key object and is removed in destroyItem.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvaren.modle.NewsPageListBean;
import com.bumptech.glide.Glide;
import com.elrevex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a channel's top picture carousel, one picture per entry. With more than one entry
 * the list starts and ends with the wrap-around copies, so page n is the n-th picture.
 */
public class TopviewpagerAdapter extends PagerAdapter {
    private final Context context;
    private String tid;
    /**
     * Starts empty, so the pager shows no pages before setData.
     */
    private List<NewsPageListBean> list = new ArrayList<>();

    public TopviewpagerAdapter(Context context) {
        this.context = context;
    }

    /** The channel whose carousel this is. */
    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setData(List<NewsPageListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public NewsPageListBean getBean(int position) {
        return list.get(position);
    }

    /** The number shown for a page. */
    public int getPosition(int position) {
        return position;
    }

    public int getListSize() {
        return list.size();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a plain identity check
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        // CENTER_CROP fills the whole page with the picture and cuts off whatever overflows.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(list.get(position).getPic()).placeholder(R.drawable.news_pic_placeholder).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
