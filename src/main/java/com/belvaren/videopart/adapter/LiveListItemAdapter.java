/*
 * Binds live-room entries to RecyclerView rows, each showing a cover, the room title, a status
 * badge and a popularity count. The status code chooses the badge text, its background and whether
 * the play icon is shown. Taps on the row and on the more icon both go to one onItemClick listener
 * with the same position, so the listener can only separate them by the view. Data changes go
 * straight into the held list without any notify call.
 */
package com.belvaren.videopart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvaren.videopart.junshilive.LiveItemBean;
import com.elrevex.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class LiveListItemAdapter extends RecyclerView.Adapter<LiveListItemAdapter.MyHolder> {

    private Context context;
    private List<LiveItemBean> list;
    /**
     * Must be set before any row or more-icon tap, because the handlers call it with no null
     * check.
     */
    private onItemClick listener;

    public void setonItemClickListener(onItemClick listener) {
        this.listener = listener;
    }

    public LiveListItemAdapter(Context context, List<LiveItemBean> list) {
        this.context = context;
        this.list = list;
    }


    /**
     * Appends to the held list; the caller must notify RecyclerView afterwards.
     */
    public void appendData(List<LiveItemBean> list) {
        this.list.addAll(list);
    }

    /**
     * Refills the same list object in place; a null held list makes this a no-op.
     */
    public void setNewData(List<LiveItemBean> list) {
        if (this.list != null) {
            this.list.clear();
            this.list.addAll(list);
        }
    }

    public List<LiveItemBean> getList() {
        return list;
    }

    public void setList(List<LiveItemBean> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_listlive_outlist, parent, false));
    }

    /**
     * Empty because all binding happens in the payload overload, which is the one RecyclerView
     * calls.
     */
    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position, List payLoads) {

        LogUtils.e("list.size:" + list.size() + "position:" + position);

        final LiveItemBean video = list.get(position);
        holder.title.setText(video.getRoomTitle());

        // A black color resource serves as the placeholder until the room picture loads.
        Glide.with(context).load(video.getRoomPic()).placeholder(R.color.black).into(holder.little_video_item_mainpic);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.doitemclick(view, position);
            }
        });
        holder.live_list_item_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.doitemclick(view, position);
            }
        });

        // Status 0 shows the live badge with the play icon, 1 the replay badge with the play icon,
        // and 3 the preview badge with the icon hidden. Any other value, such as 2, matches no
        // branch and leaves the badge text, background and icon as the recycled holder last had
        // them.
        if (video.getStatus() == 0) {
            //直播中
            holder.live_status_tv.setText("直播中");
            holder.live_status_tv.setBackground(context.getResources().getDrawable(R.drawable.bg_45_corner_ef2b51));
            holder.live_play_iv.setVisibility(View.VISIBLE);
        } else if (video.getStatus() == 1) {
            //回放
            holder.live_status_tv.setText("回放");
            holder.live_status_tv.setBackground(context.getResources().getDrawable(R.drawable.bg_45_corner_80000000));
            holder.live_play_iv.setVisibility(View.VISIBLE);
        } else if (video.getStatus() == 3) {
            //预告
            holder.live_status_tv.setText("预告");
            holder.live_status_tv.setBackground(context.getResources().getDrawable(R.drawable.bg_45_corner_3b89de));
            holder.live_play_iv.setVisibility(View.GONE);
        }

        // The username view is also filled with the room title, the same value that title shows.
        holder.live_list_item_username.setText(video.getRoomTitle());
        // The play count is turned into a string and followed by a fixed suffix label.
        holder.live_list_item_peonum.setText(video.getPlayNum() + "人气");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        RelativeLayout root;
        TextView title;//标题
        ImageView little_video_item_mainpic;//主图

        TextView live_list_item_username;//直播标题
        TextView live_list_item_peonum;//观看的人气值
        ImageView live_list_item_more;//更多
        TextView live_status_tv;//直播【中/回放/预告】
        /**
         * Play icon, shown for status 0 and 1 and hidden for status 3.
         */
        ImageView live_play_iv;

        public MyHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.item_littlevideo_outlist_root);
            title = (TextView) itemView.findViewById(R.id.little_video_item_title);
            little_video_item_mainpic = (ImageView) itemView.findViewById(R.id.little_video_item_mainpic);
            live_list_item_username = (TextView) itemView.findViewById(R.id.live_list_item_username);
            live_list_item_peonum = (TextView) itemView.findViewById(R.id.live_list_item_peonum);
            live_list_item_more = (ImageView) itemView.findViewById(R.id.live_list_item_more);
            live_status_tv = (TextView) itemView.findViewById(R.id.live_status_tv);
            live_play_iv = (ImageView) itemView.findViewById(R.id.live_play_iv);
        }
    }

    public interface onItemClick {
        public void doitemclick(View view, int position);
    }
}
