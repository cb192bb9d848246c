/*
 * Shows a RecyclerView list of short videos, each row holding its own inline player, a title, and
 * share, comment and like buttons. onCreateViewHolder gives every new holder its own
 * CustomControllerForNiceVideo once, and each later bind only feeds that controller and the player
 * the current item's title, duration, cover and video URL. Row, comment and like taps go to the
 * single onItemClick listener with the bound position, while share is handled here through
 * SharedUtil. The adapter works on the caller's list in place, so any list edit must be followed
 * by a notify call.
 */
package com.belvaren.videopart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvaren.videopart.customview.CustomControllerForNiceVideo;
import com.belvaren.videopart.model.LittleVideoItemBean;
import com.elrevex.R;
import com.elrevex.wxapi.SharedUtil;
import com.lidroid.xutils.util.LogUtils;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import java.util.List;

public class ListLittleVideoItemAdapter extends RecyclerView.Adapter<ListLittleVideoItemAdapter.MyHolder> {

    private Context context;
    /**
     * The constructor stores the caller's reference rather than a copy, so appendData and
     * setNewData change the caller's list as well.
     */
    private List<LittleVideoItemBean> list;
    /**
     * Must be set before the first tap on a row, comment or like area, because those handlers call
     * it with no null check.
     */
    private onItemClick listener;

    public void setonItemClickListener(onItemClick listener) {
        this.listener = listener;
    }

    public ListLittleVideoItemAdapter(Context context, List<LittleVideoItemBean> list) {
        this.context = context;
        this.list = list;
    }


    /**
     * Adds to the end of the held list without notifying RecyclerView; the caller must call a
     * notify method for the new rows to appear.
     */
    public void appendData(List<LittleVideoItemBean> list) {
        this.list.addAll(list);
    }

    /**
     * Refills the same list object in place; when the held list is null nothing happens, and no
     * notify call is made.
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

    /**
     * Swaps in another list object without notifying; getItemCount and binding read the new one
     * from then on.
     */
    public void setList(List<LittleVideoItemBean> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own controller here, once. setController must run before any bind,
        // because binding writes to mController.
        MyHolder holder = new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_listlittlevideo_outlist, parent, false));
        CustomControllerForNiceVideo controller = new CustomControllerForNiceVideo(context);
        holder.setController(controller);
        return holder;
    }

    /**
     * Left empty. RecyclerView calls the three-argument overload below, and since that override
     * does all the binding, this one only fills the abstract method.
     */
    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position, List payLoads) {

        LogUtils.e("list.size:" + list.size() + "position:" + position);

        final LittleVideoItemBean video = list.get(position);
        holder.title.setText(video.getTitle());

        // The position captured at bind time is what the listener receives. Root, comment and like
        // taps all pass the same position, so only the view argument tells them apart.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.doitemclick(view, position);
            }
        });
        // A count of exactly "0" is replaced by a text label, while any other string, such as
        // "12", is shown as is. Comments and likes below follow the same rule.
        if ("0".equals(video.getSharenum())) {
            holder.sharenum.setText("分享");
        } else {
            holder.sharenum.setText(video.getSharenum());
        }
        if ("0".equals(video.getComcount())) {
            holder.commentnum.setText("评论");
        } else {
            holder.commentnum.setText(video.getComcount());
        }
        if ("0".equals(video.getPraisenum())) {
            holder.likenum.setText("点赞");
        } else {
            holder.likenum.setText(video.getPraisenum());
        }
        // Only an ispraise value of "1" shows the liked icon; anything else, null included, shows
        // the normal one.
        if ("1".equals(video.getIspraise())) {
            holder.likebu.setImageResource(R.drawable.video_like);
        } else {
            holder.likebu.setImageResource(R.drawable.video_like_normal);
        }
        holder.commentll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e("comment clicked");
                listener.doitemclick(view, position);
            }
        });
        holder.sharell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing is handled inside the adapter and never reaches the listener.
                SharedUtil.showShareVideo(true, null, video.getTitle(), null, video.getShare_url(), video.getMainpic(), context, video.getVid());
                LogUtils.e("更多分享");
            }
        });
        holder.likell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e("click like");
                listener.doitemclick(view, position);
            }
        });

        // The controller is reused across binds, so every field is overwritten here to replace the
        // previous item's data.
        holder.mController.setnid(video.getVid());
        holder.mController.setTitle(video.getTitle());
        holder.mController.setTotalTime(video.getVideotime());
        // The cover goes into the controller's own image view, with a placeholder shown until it
        // loads.
        Glide.with(context)
                .load(video.getMainpic())
                .placeholder(R.drawable.default_big_bg)
                .crossFade()
                .into(holder.mController.imageView());
        holder.mController.setImageUrl(video.getMainpic());

        // Points the recycled player at this item's URL, with null passed as the second argument.
        holder.mVideoPlayer.setUp(video.getVideourl(), null);
        holder.mController.setvideourl(video.getVideourl());
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        public CustomControllerForNiceVideo mController;
        TextView title;//标题
        ImageView little_video_item_mainpic;//主图
        public NiceVideoPlayer mVideoPlayer;

        LinearLayout sharell;
        LinearLayout commentll;
        LinearLayout likell;
        TextView sharenum;
        TextView commentnum;
        TextView likenum;
        ImageView likebu;

        public MyHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.item_littlevideo_outlist_root);
            title = (TextView) itemView.findViewById(R.id.little_video_item_title);
            little_video_item_mainpic = (ImageView) itemView.findViewById(R.id.little_video_item_mainpic);
            mVideoPlayer = (NiceVideoPlayer) itemView.findViewById(R.id.myvideo);
            sharell = (LinearLayout) itemView.findViewById(R.id.video_item_sharell);
            commentll = (LinearLayout) itemView.findViewById(R.id.video_item_commentll);
            likell = (LinearLayout) itemView.findViewById(R.id.video_item_likell);
            sharenum = (TextView) itemView.findViewById(R.id.sharenum_tv);
            commentnum = (TextView) itemView.findViewById(R.id.commentnum_tv);
            likenum = (TextView) itemView.findViewById(R.id.likenum_tv);
            likebu = (ImageView) itemView.findViewById(R.id.like_iv);
        }

        /**
         * Wires the controller into this holder's player and sets its player type;
         * onCreateViewHolder calls it once per holder.
         */
        public void setController(CustomControllerForNiceVideo controller) {
            mController = controller;
            mVideoPlayer.setController(mController);
            mVideoPlayer.setPlayerType(222);
        }
    }

    public interface onItemClick {
        public void doitemclick(View view, int position);
    }
}
