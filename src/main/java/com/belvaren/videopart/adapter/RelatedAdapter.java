/*
 * Shows LittleVideoItemBean entries as relate_video_item_layout rows with a title, a view count
 * and a cover loaded by Glide, and reports row taps with the bound position to an onItemClick
 * listener. The constructor substitutes an empty list for null. appendData and setNewData change
 * the held list in place without notifying the view, so callers must refresh it.
 */
package com.belvaren.videopart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvaren.videopart.model.LittleVideoItemBean;
import com.elrevex.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.MyHolder>

{
   
    private Context context;

    private List<LittleVideoItemBean> list;

    /**
     * Called on each row tap without a null check, so set it before the list can be tapped.
     */
    private onItemClick listener;

    public void setonItemClickListener(onItemClick listener) {
        this.listener = listener;
    }


    public RelatedAdapter(Context context, List<LittleVideoItemBean> list)

    {
        this.context = context;
        // A null argument becomes an empty ArrayList, so getItemCount and appendData work before
        // any data arrives.
        if (list == null) {
            this.list = new ArrayList<LittleVideoItemBean>();
        } else {
            this.list = list;
        }

    }

    public void appendData(List<LittleVideoItemBean> list) {
        this.list.addAll(list);

    }

    /**
     * Clears and refills the held list in place, so a caller holding that same list sees it change
     * too. With a null list nothing happens.
     */
    public void setNewData(List<LittleVideoItemBean> list) {
        if (this.list != null)
        {   this.list.clear();
            this.list.addAll(list);

        }
    }



    public List<LittleVideoItemBean> getList() {
        return list;
    }

    public void setList(List<LittleVideoItemBean> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(LayoutInflater.from(context).inflate(
                R.layout.relate_video_item_layout, parent, false));

    }

    /**
     * Empty because the payload overload below is overridden and does all the binding.
     */
    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position,List payloads) {

        LogUtils.e("list.size:"+list.size()+"position:"+position);
        final  LittleVideoItemBean video =list.get(position);
        holder.title.setText(video.getTitle());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound and passed unchanged to the
                // listener.
                listener.doitemclick(v, position);

            }
        });
       
        // The view count gets a fixed suffix, so 40 shows as "40次播放".
        holder.viewnum.setText(video.getViewnum()+"次播放");

        // crossFade fades the cover in over the default_big_bg placeholder once it has loaded.
        Glide.with(context) .load(video.getMainpic()).placeholder(R.drawable.default_big_bg).crossFade().into(holder.video_relate_img);
       

    }

  

    @Override
    public int getItemCount() {
        return list.size();

    }
    public interface onItemClick {
        void doitemclick(View view, int postion);
    }
   public class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        TextView title;
        ImageView video_relate_img;
        TextView viewnum;

        public MyHolder(View itemView) {
            super(itemView);
            root= (LinearLayout) itemView.findViewById(R.id.video_root_ll);
            title = (TextView) itemView.findViewById(R.id.relate_video_item_title);
            video_relate_img= (ImageView) itemView.findViewById(R.id.video_relate_img);
            viewnum = (TextView) itemView.findViewById(R.id.viewtimes);


        }
    }
    

}
