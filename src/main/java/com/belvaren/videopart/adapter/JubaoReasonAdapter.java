/*
 * Turns a list of JubaoReasonBean into rows that show each title, and passes a tap on a row's text
 * to the onItemClick listener with that row's position. The adapter holds a single list object for
 * its whole life. The constructor stores the list it is given, and setNewData empties and refills
 * that same object. Anyone holding the result of getList therefore sees the new rows.
 */
package com.belvaren.videopart.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaren.videopart.model.JubaoReasonBean;
import com.elrevex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons a video can be reported for, one row each; tapping a row reports its position.
 * A null list is taken as an empty one, so the dialog can show before the reasons arrive.
 */
public class JubaoReasonAdapter extends RecyclerView.Adapter<JubaoReasonAdapter.MyHolder> {
    private Activity context;
    private List<JubaoReasonBean> list;
    private onItemClick listener;

    public interface onItemClick {
        void doitemclick(View view, int position);
    }

    public JubaoReasonAdapter(Activity context, List<JubaoReasonBean> list) {
        this.context = context;
        // The caller's list is stored by reference, not copied, so getList returns the same object
        // the caller passed in and changes made through either side show in the rows.
        this.list = list == null ? new ArrayList<JubaoReasonBean>() : list;
    }

    public void setonItemClickListener(onItemClick listener) {
        this.listener = listener;
    }

    public List<JubaoReasonBean> getList() {
        return list;
    }

    /** Replaces the rows; the caller notifies. */
    public void setNewData(List<JubaoReasonBean> list) {
        // Refilling in place keeps the object shared with getList's callers; if the argument is
        // that same list, clear empties it first and nothing comes back from addAll.
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the RecyclerView's layout params without
        // attaching it; the RecyclerView attaches the row itself.
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.jubao_reason_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        holder.reason.setText(list.get(position).getTitle());
        // The click listener is set again on every bind because holders are reused for other
        // positions; the position used is the one captured at bind time.
        holder.reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects setonItemClickListener to have been called before the first tap.
                listener.doitemclick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView reason;

        public MyHolder(View itemView) {
            super(itemView);
            reason = (TextView) itemView.findViewById(R.id.jubao_reason_tv);
        }
    }
}
