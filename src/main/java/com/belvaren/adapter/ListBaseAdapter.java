/*
 * Keeps the rows in one ArrayList that subclasses read directly, and leaves building each row to
 * getMyView, which getView forwards to. appendData and clear only change the list, so the caller
 * must call notifyDataSetChanged afterwards for the ListView to redraw.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the ListView adapters: the rows' data in a list, each row made by getMyView.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
    protected Activity activity;
    protected LayoutInflater inflater;
    protected List<T> list = new ArrayList<T>();

    public ListBaseAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /** Adds the rows after the others, or in their place when isClear. */
    public void appendData(List<T> data, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        // Passing the adapter's own list adds nothing, so its rows are never doubled; with isClear
        // it ends up empty.
        if (data != null && data != list) {
            list.addAll(data);
        }
    }

    public void clear() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's index, so a row's id changes when rows are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getMyView(position, convertView, parent);
    }

    public abstract View getMyView(int position, View convertView, ViewGroup parent);
}
