/*
 * Binds short-video cards to a RecyclerView. Each row shows a cover, title, author avatar and
 * name, and a collect count, all loaded with Glide from the item at its position. Row taps go to
 * the onItemClick listener with the bound position, and so do taps on a close icon when the
 * adapter is built with showclose set to true. Rows alternate their margins by position parity.
 * The list methods change the held list in place and leave notifying to the caller.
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
import com.belvaren.custorm.CircleImageView;
import com.belvaren.videopart.model.LittleVideoItemBean;
import com.elrevex.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class LittleVideoItemAdapter extends RecyclerView.Adapter<LittleVideoItemAdapter.MyHolder> {

    private Context context;
    private List<LittleVideoItemBean> list;
    private onItemClick listener;
    /**
     * Fixed at construction; it stays false when the two-argument constructor is used.
     */
    private boolean showclose = false;

    public LittleVideoItemAdapter(Context context, List<LittleVideoItemBean> list) {
        this.context = context;
        this.list = list;
    }

    public LittleVideoItemAdapter(Context context, List<LittleVideoItemBean> list, boolean showclose) {
        this.context = context;
        this.list = list;
        this.showclose = showclose;
    }

    public void setonItemClickListener(onItemClick listener) {
        this.listener = listener;
    }

    /**
     * Appends to the held list without notifying RecyclerView.
     */
    public void appendData(List<LittleVideoItemBean> list) {
        this.list.addAll(list);
    }

    /**
     * Refills the same list object in place; does nothing when the held list is null, and makes no
     * notify call.
     */
    public void setNewData(List<LittleVideoItemBean> list) {
        if (this.list != null) {
            this.list.clear();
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
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_littlevideo_outlist, parent, false));
    }

    /**
     * Left empty because the payload overload below does the binding, and RecyclerView calls that
     * overload.
     */
    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position, List payLoads) {

        LogUtils.e("list.size:" + list.size() + "position:" + position);
        // When showclose is false, the close icon is left untouched, so its visibility is whatever
        // the layout declares. A close tap needs the listener to be set.
        if (showclose) {
            holder.close.setVisibility(View.VISIBLE);
            holder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.docloseclick(view, position);
                }
            });
        }

        holder.title.setText(list.get(position).getTitle());
        Glide.with(context).load(list.get(position).getMainpic()).placeholder(R.drawable.default_little_video).into(holder.little_video_item_mainpic);
        // dontAnimate is applied only to the avatar load into the round CircleImageView; the cover
        // load keeps Glide's default animation.
        Glide.with(context).load(list.get(position).getAvatar_path()).dontAnimate().placeholder(R.drawable.user_no_login_pic).into(holder.userpic);
        holder.name.setText(list.get(position).getEditorname());
        holder.likenum.setText(list.get(position).getCollectnum());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.doitemclick(view, position);
            }
        });
        // Even positions get a 2 px right margin and odd ones a 2 px left margin, and both get a 2
        // px bottom margin. For example, position 3 gives 3 % 2 = 1 and takes the left margin. New
        // LayoutParams are set on every bind, because a recycled root may still carry the other
        // parity's margins.
        if (position % 2 == 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 2, 2);
            holder.root.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(2, 0, 0, 2);
            holder.root.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        TextView title;//标题
        TextView name;//用户名称
        TextView likenum;//点赞数量
        ImageView close;//删除小视频
        CircleImageView userpic;//用户头像
        ImageView little_video_item_mainpic;//主图

        public MyHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.item_littlevideo_outlist_root);
            title = (TextView) itemView.findViewById(R.id.little_video_item_title);
            name = (TextView) itemView.findViewById(R.id.little_video_item_username);
            likenum = (TextView) itemView.findViewById(R.id.little_video_item_likenum);
            close = (ImageView) itemView.findViewById(R.id.little_video_item_close);
            userpic = (CircleImageView) itemView.findViewById(R.id.little_video_item_userpic);
            little_video_item_mainpic = (ImageView) itemView.findViewById(R.id.little_video_item_mainpic);
        }
    }

    /**
     * docloseclick is called only from the close icon, which is wired only when showclose is true,
     * but implementers must still supply both methods.
     */
    public interface onItemClick {
        public void doitemclick(View view, int position);

        public void docloseclick(View view, int position);
    }
}
