/*
 * Lists place-name suggestions from Baidu map search. Each row highlights the search keyword in
 * the suggestion's key and shows its city and district beneath it. The keyword set through
 * setKeyword is read on every bind, and a tap on a row reports the root view and position to the
 * listener.
 */
package com.belvaren.videopart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.belvaren.videopart.utils.TextViewUtils;
import com.elrevex.R;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchAdapter extends RecyclerView.Adapter<LocationSearchAdapter.MyHolder> {

    private Context context;
    private List<SuggestionResult.SuggestionInfo> listdata;
    private onItemClick listener;
    private String keyword;

    /**
     * A null list becomes an empty one, so getItemCount starts at 0 instead of failing.
     */
    public LocationSearchAdapter(Context context, List<SuggestionResult.SuggestionInfo> list) {
        this.context = context;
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
     * Null or empty input is ignored and the previous rows stay, so this method cannot clear the
     * list; it makes no notify call either.
     */
    public void setList(List<SuggestionResult.SuggestionInfo> listdata) {
        if (null != listdata && listdata.size() > 0) {
            this.listdata = listdata;
        }
    }

    /**
     * Must be set to a non-null value before any row with a key is bound, because String.contains
     * throws on a null argument.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setonItemClickListener(onItemClick listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // A key that contains the keyword is shown through TextViewUtils.highStr, and a key
        // without it is shown plain. A null key leaves the text as the recycled holder had it.
        if (listdata.get(position).getKey() != null && listdata.get(position).getKey().contains(keyword)) {
            holder.firstadd.setText(TextViewUtils.highStr(listdata.get(position).getKey(), keyword));
        } else if (listdata.get(position).getKey() != null) {
            holder.firstadd.setText(listdata.get(position).getKey());
        }
        holder.secondadd.setVisibility(View.VISIBLE);
        // City and district are joined with no separator; for example, "A" and "B" give "AB".
        holder.secondadd.setText(listdata.get(position).getCity() + listdata.get(position).getDistrict());
        holder.location_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the row's root view and the position captured at bind
                // time, and it must be set before any tap.
                listener.onitemclick(holder.location_item_root, position);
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


        public MyHolder(final View itemView) {
            super(itemView);
            firstadd = (TextView) itemView.findViewById(R.id.firstadd);
            secondadd = (TextView) itemView.findViewById(R.id.secondadd);
            location_item_root = (RelativeLayout) itemView.findViewById(R.id.location_item_root);
        }

    }

    public interface onItemClick {
        public void onitemclick(View view, int position);
    }
}
