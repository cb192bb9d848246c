/*
 * Lays out the chosen picture paths as grid cells, plus one trailing add cell whose tap is posted
 * on the default EventBus as an Integer event. The add cell exists only while paths.size() <
 * maxSize, so setMaxSize must be called first. Neither setMaxSize, appendData nor clear notifies
 * the grid itself.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrevex.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a post in a grid, followed by an add cell while fewer than the maximum are
 * chosen. Tapping the add cell posts R.id.zy_tsbl_bl_item_iv on EventBus for the screen to open
 * the picker.
 */
public class ZY_Tsbl_blAdapter extends BaseAdapter {
    private Activity activity;
    private List<String> paths = new ArrayList<>();
    /**
     * Starts at 0, which hides the add cell until setMaxSize raises it.
     */
    private int maxSize;

    public ZY_Tsbl_blAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    /** Adds the paths, after dropping the ones shown if isClear. */
    public void appendData(ArrayList<String> list, boolean isClear) {
        if (isClear) {
            paths.clear();
        }
        paths.addAll(list);
    }

    public void clear() {
        paths.clear();
    }

    @Override
    public int getCount() {
        // With maxSize 9, three paths give 4 cells with the add cell at position 3, and nine paths
        // give 9 cells with no add cell.
        return paths.size() < maxSize ? paths.size() + 1 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no path, so it yields null.
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.zy_tsbl_bl_item, parent, false);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.zy_tsbl_bl_item_iv);
        // The add cell is always the one right after the last path.
        boolean add = position == paths.size();
        convertView.findViewById(R.id.zy_tsbl_bl_item_add).setVisibility(add ? View.VISIBLE : View.GONE);
        if (add) {
            iv.setImageDrawable(null);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(R.id.zy_tsbl_bl_item_iv);
                }
            });
        } else {
            // Clearing the listener stops a recycled add cell from still posting the add event
            // once it is reused for a picture.
            iv.setOnClickListener(null);
            Glide.with(activity).load(new File(paths.get(position))).centerCrop().into(iv);
        }
        return convertView;
    }
}
