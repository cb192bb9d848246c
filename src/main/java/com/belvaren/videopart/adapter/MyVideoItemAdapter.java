/*
 * Binds a list of LittleVideoItemBean entries into item_myvideo_outlist rows, drawn one of two
 * ways depending on each entry's isIsdraft(). Draft rows show the title, a draft badge and a close
 * button, and take their cover from a local file. Other rows show the title, a cover loaded by
 * Glide, view and collect counts, an optional close button and margins that depend on position.
 * Row taps and close taps go to the onItemClick listener with the bound position. The adapter
 * holds the caller's list by reference, and neither appendData nor setNewData notifies the
 * RecyclerView, so callers must refresh it.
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
import com.belvaren.videopart.model.LittleVideoItemBean;
import com.belvaren.videopart.utils.FileUtils;
import com.elrevex.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class MyVideoItemAdapter extends RecyclerView.Adapter<MyVideoItemAdapter.MyHolder>

{
   
    private Context context;

    private List<LittleVideoItemBean> list;
   /**
    * When true, non-draft rows also show the close button. Draft rows show it whatever this holds.
    * The two-argument constructor leaves it false.
    */
   private boolean showclose=false;
   

    public MyVideoItemAdapter(Context context, List<LittleVideoItemBean> list)

    {
        this.context = context;
        this.list = list;

    }
    public MyVideoItemAdapter(Context context, List<LittleVideoItemBean> list,boolean showclose)

    {
        this.context = context;
        this.list = list;
        this.showclose=showclose;

    }
    /**
     * Called on every row and close tap without a null check, so it must be set through
     * setonItemClickListener before any row can be tapped.
     */
    private onItemClick listener;
    /**
     * doitemclick fires for a tap on the row root and docloseclick for a tap on the close icon.
     * Both get the position the row was bound at.
     */
    public interface onItemClick{
        void doitemclick(View view, int postion);
        void docloseclick(View view, int postion);
    }
    public void setonItemClickListener(onItemClick listener)
    {
        this.listener=listener;
    }
    /**
     * Adds to the list shared with the creator and calls no notify method, so the caller must
     * refresh the view afterwards.
     */
    public void appendData(List<LittleVideoItemBean> list) {
        this.list.addAll(list);
       
    }

    /**
     * Refills the held list in place rather than swapping the reference, so whoever holds that
     * list sees the change. With a null list nothing happens, and no notify is sent.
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

    /**
     * Swaps the reference without notifying. Later appendData and setNewData calls act on this new
     * list.
     */
    public void setList(List<LittleVideoItemBean> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(LayoutInflater.from(context).inflate(
                R.layout.item_myvideo_outlist, parent, false));

    }

    /**
     * Left empty because RecyclerView calls the payload overload below. That overload is
     * overridden without calling super, so all binding happens there.
     */
    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position,List payloads) {
       
        LogUtils.e("list.size:"+list.size()+"position:"+position);
        // Drafts hide bottom_rl and always show the close button. Their listeners are attached
        // again on each bind, so a recycled holder reports its current position.
        if(list.get(position).isIsdraft()){
            holder.title.setText(list.get(position).getTitle());
            holder.bottom_rl.setVisibility(View.GONE);
            holder.status_draft.setVisibility(View.VISIBLE);
            holder.close.setVisibility(View.VISIBLE);
            holder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.docloseclick(v,position);

                 }
            });
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   
                    listener.doitemclick(v,position);


                }
            });
            // Drafts read their cover from a local file path through FileUtils rather than loading
            // a URL with Glide; a load the holder had started for another row is cleared first.
            Glide.clear(holder.little_video_item_mainpic);
            holder.little_video_item_mainpic.setImageBitmap(FileUtils.getLoacalBitmap(list.get(position).getMainpic()));

        }else{
            holder.bottom_rl.setVisibility(View.VISIBLE);
            holder.status_draft.setVisibility(View.GONE);
            // For non-draft rows, close is shown only when the adapter was built with showclose
            // true.
            if(showclose) {
                holder.close.setVisibility(View.VISIBLE);
                holder.close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.docloseclick(v,position);

                    }
                });
            } else {
                holder.close.setVisibility(View.GONE);
            }
            holder.title.setText(list.get(position).getTitle());
            // Glide loads getMainpic() with default_little_video as the placeholder. Calling
            // into() on the same ImageView replaces any earlier request for that view.
            Glide.with(context) .load(list.get(position).getMainpic()).placeholder(R.drawable.default_little_video).into(holder.little_video_item_mainpic);
            // A fixed suffix is appended to the view count, so a count of 12 shows as "12次播放".
            holder.playtimes.setText(list.get(position).getViewnum()+"次播放");
            holder.likenum.setText(list.get(position).getCollectnum());
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   
                        listener.doitemclick(v,position);

                }
            });
            // Only a status of exactly "-1" shows the status_shz badge. Any other value, null
            // included, hides it, because equals is called on the constant.
            if ("-1".equals(list.get(position).getStatus())){
                holder.status_shz.setVisibility(View.VISIBLE);
            }else {
                holder.status_shz.setVisibility(View.GONE);
            }
            // Even positions get a 2-pixel right margin and odd positions a 2-pixel left margin,
            // each with a 2-pixel bottom margin. So positions 0 and 1 placed side by side leave a
            // 4-pixel gap between them. The values are raw pixels, and the new WRAP_CONTENT params
            // replace the root's earlier layout params.
            if(position%2==0){
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 2, 2);
                holder.root.setLayoutParams(params);

            }else{
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(2, 0, 0, 2);
                holder.root.setLayoutParams(params);
            }


        }

       


    }

  

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so the count changes as soon as appendData or
        // setNewData runs, before the view is told.
        return list.size();

    }
   /**
    * Looks up each child view once when the holder is created, so binding only sets values.
    */
   public class MyHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        TextView title;
        TextView playtimes;
        TextView likenum;
        ImageView close;
        ImageView status_shz;
        ImageView status_draft;
        ImageView little_video_item_mainpic;
        RelativeLayout bottom_rl;

        public MyHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.item_littlevideo_outlist_root);
            title = (TextView) itemView.findViewById(R.id.little_video_item_title);
            playtimes = (TextView) itemView.findViewById(R.id.little_video_item_playtimes);
            likenum = (TextView) itemView.findViewById(R.id.little_video_item_likenum);
            close = (ImageView) itemView.findViewById(R.id.little_video_item_close);
            status_shz = (ImageView) itemView.findViewById(R.id.status_shz);
            status_draft = (ImageView) itemView.findViewById(R.id.status_draft);
            little_video_item_mainpic = (ImageView) itemView.findViewById(R.id.little_video_item_mainpic);
            bottom_rl = (RelativeLayout) itemView.findViewById(R.id.bottom_rl);
        }
    }
    

}
