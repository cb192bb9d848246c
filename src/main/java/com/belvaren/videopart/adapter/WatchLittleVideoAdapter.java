/*
 * Binds a list of short-video records to RecyclerView rows, one record per row. onCreateViewHolder
 * inflates item_watch_littlevideo, and the ViewHolder looks up its child views once.
 * onBindViewHolder then fills each row by position with the cover, avatar, title, nickname, count
 * texts and like state. It also sets the row's VideoView source to the record's video URL. The
 * adapter keeps a single list reference, which addData appends to and setListdata replaces.
 * Binding only sets the video source; nothing here starts playback.
 */
package com.belvaren.videopart.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.likebutton.LikeButton;
import com.belvaren.videopart.customview.Love;
import com.belvaren.videopart.model.LittleVideoItemBean;
import com.elrevex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:视频播放页面  --小视频播放列表适配器
 */
public class WatchLittleVideoAdapter extends RecyclerView.Adapter<WatchLittleVideoAdapter.ViewHolder> {
    /**
     * Used as the Glide request context for the cover and avatar loads in onBindViewHolder.
     */
    private Context mContext;
    /**
     * The constructor never leaves this null, but setListdata stores whatever it is given.
     */
    private List<LittleVideoItemBean> listdata;
    /**
     * Overwritten on every bind, so it holds the position bound most recently, not necessarily the
     * row on screen, because RecyclerView also binds rows ahead of scrolling.
     */
    private int index = 0;
    private int playposition;

    /**
     * A null list becomes a new empty ArrayList. A non-null list is stored by reference, not
     * copied, so the caller and the adapter share it.
     */
    public WatchLittleVideoAdapter(Context context, List<LittleVideoItemBean> list, int playposition) {
        this.mContext = context;
        this.playposition = playposition;
        if (list != null) {
            this.listdata = list;
        } else {
            this.listdata = new ArrayList<>();
        }
    }

    /**
     * Appends to the held list, which may be the caller's own list, and then binds the new rows.
     * The argument must not be null, because addAll throws on null.
     */
    public void addData(List<LittleVideoItemBean> list) {
        listdata.addAll(list);
        // The inserted range starts at the old size. Example: 10 rows plus 5 new gives size 15, so
        // rows 10 to 14 are announced and bound.
        this.notifyItemRangeInserted(listdata.size() - list.size(), list.size());
    }

    /**
     * Returns the live list. Edits made through it reach the screen only after a notify call.
     */
    public List<LittleVideoItemBean> getListdata() {
        return listdata;
    }

    /**
     * Replaces the list without any notify call, so rows already bound keep showing old data until
     * the caller notifies the adapter.
     */
    public void setListdata(List<LittleVideoItemBean> listdata) {
        this.listdata = listdata;
    }

    @Override
    public WatchLittleVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's XML layout params apply.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_watch_littlevideo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WatchLittleVideoAdapter.ViewHolder holder, int position) {
        index = position;
        LittleVideoItemBean bean = listdata.get(index);
        // Logs every bind at error level, which shows the bind order while scrolling.
        Log.e("index:", index + "");
        //加载封面图
        Glide.with(mContext).load(bean.getMainpic()).into(holder.img_thumb);
        //加载用户头像
        Glide.with(mContext).load(bean.getAvatar_path()).dontAnimate().placeholder(R.drawable.user_no_login_pic).into(holder.userpic);
        //加载红心和评论数
        holder.praise_tv.setText(bean.getCollectnum());
        // "0".equals(...) also handles a null count without throwing. A zero count shows a fixed
        // label instead of the number, and anything else, null included, is set as the text.
        if ("0".equals(bean.getComcount())) {
            holder.comment_tv.setText("评论");
        } else {
            holder.comment_tv.setText(bean.getComcount());
        }
        //点赞处理
        if ("1".equals(bean.getIscollected())) {
            holder.likeBtn.setLiked(true);
        } else {
            holder.likeBtn.setLiked(false);
        }
        //分享数
        holder.share_tv.setText(bean.getSharenum());
        //设置标题
        holder.title.setText(bean.getTitle());
        //设置用户昵称
        holder.name.setText(bean.getEditorname());
        //设置播放地址
        // Each bind replaces the video source of a recycled VideoView with this item's URL.
        Uri uri = Uri.parse(listdata.get(index).getVideourl());
        holder.videoView.setVideoURI(uri);

    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * Holds the child views of one inflated row so that binding does not repeat findViewById.
     * Being a non-static inner class, each holder also keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_thumb;
        VideoView videoView;
        ImageView img_play;
        RelativeLayout rootView;
        ImageView jubao;
        TextView comment_tv, praise_tv, share_tv; //评论数,红心数,分享数
        LikeButton likeBtn; //点赞按钮
        CircleImageView userpic;
        TextView name, title;
        ImageView focus;
        Love love_view;
        ProgressBar video_cache_progress;

        /**
         * Each cast assumes the layout gives that id the matching view type; a mismatch throws
         * ClassCastException when the row is created.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
            videoView = (VideoView) itemView.findViewById(R.id.video_view);
            img_play = (ImageView) itemView.findViewById(R.id.img_play);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
            jubao = (ImageView) itemView.findViewById(R.id.video_jubao);
            comment_tv = (TextView) itemView.findViewById(R.id.comment_tv);
            praise_tv = (TextView) itemView.findViewById(R.id.like_tv);
            share_tv = (TextView) itemView.findViewById(R.id.share_tv);
            name = (TextView) itemView.findViewById(R.id.video_user_name);
            title = (TextView) itemView.findViewById(R.id.video_title);
            userpic = (CircleImageView) itemView.findViewById(R.id.video_user_circlepic);
            focus = (ImageView) itemView.findViewById(R.id.video_focus_iv);
            likeBtn = (LikeButton) itemView.findViewById(R.id.mylikebu);
            love_view = (Love) itemView.findViewById(R.id.love_view);
            video_cache_progress = (ProgressBar) itemView.findViewById(R.id.video_progress);
        }
    }
}
