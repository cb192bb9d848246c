/*
 * Shows POI results as a single-choice list. The row at selectedposition gets a check mark and a
 * highlight color, and every other row gets the plain style. A tap stores the new index, reports
 * it to the listener, then rebinds every row so the old check clears. setList replaces the list
 * and addList appends to it, and both ignore null or empty input.
 */
package com.belvaren.videopart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.elrevex.R;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectorAdapter extends RecyclerView.Adapter<LocationSelectorAdapter.MyHolder> {

    private Context context;
    private List<PoiInfo> listdata;
    private onItemClick listener;
    /**
     * Starts at 0, so the first row is checked before any tap. It is only an index and neither
     * setList nor addList resets it, so after a replace the same index stays checked.
     */
    private int selectedposition = 0;

    public LocationSelectorAdapter(Context context, List<PoiInfo> list) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        if (null == list) {
            listdata = new ArrayList<>();
        } else {
            listdata = list;
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(
                LayoutInflater.from(context).inflate(R.layout.poilist_item_layout, parent, false));
    }

    /**
     * Replaces the held reference without notifying; null or empty input keeps the old rows.
     */
    public void setList(List<PoiInfo> listdata) {
        if (null != listdata && listdata.size() > 0) {
            this.listdata = listdata;
        }
    }

    /**
     * Appends to the held list, which may be the same object the caller passed to the constructor
     * or to setList.
     */
    public void addList(List<PoiInfo> listdata) {
        if (null != listdata && listdata.size() > 0) {
            this.listdata.addAll(listdata);
        }
    }

    public void setonItemClickListener(onItemClick listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // Both branches set visibility and color, because a recycled holder may still carry the
        // previous row's selected state.
        if (position == selectedposition) {
            holder.location_duigou.setVisibility(View.VISIBLE);
            holder.firstadd.setTextColor(Color.parseColor("#ff6160"));
        } else {
            holder.location_duigou.setVisibility(View.GONE);
            holder.firstadd.setTextColor(Color.parseColor("#333333"));
        }
        holder.firstadd.setText(listdata.get(position).getName());
        // The address line is hidden when the address is null or empty, since TextUtils.isEmpty
        // treats both cases alike.
        if (!TextUtils.isEmpty(listdata.get(position).getAddress())) {
            holder.secondadd.setVisibility(View.VISIBLE);
            holder.secondadd.setText(listdata.get(position).getAddress());
        } else {
            holder.secondadd.setVisibility(View.GONE);
        }
        holder.location_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored first, the listener runs next, and notifyDataSetChanged then
                // rebinds all rows. For example, tapping row 2 moves the check from row 0 to row
                // 2.
                selectedposition = position;
                listener.onitemclick(holder.location_item_root, position);
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        TextView firstadd;//直接地址
        TextView secondadd;//详细地址
        RelativeLayout location_item_root;
        ImageView location_duigou;

        public MyHolder(final View itemView) {
            super(itemView);
            firstadd = (TextView) itemView.findViewById(R.id.firstadd);
            secondadd = (TextView) itemView.findViewById(R.id.secondadd);
            location_item_root = (RelativeLayout) itemView.findViewById(R.id.location_item_root);
            location_duigou = (ImageView) itemView.findViewById(R.id.location_duigou);
        }

    }

    public interface onItemClick {
        public void onitemclick(View view, int position);
    }
}
