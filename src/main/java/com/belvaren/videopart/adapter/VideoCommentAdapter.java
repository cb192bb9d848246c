/*
 * Renders a video's comments with two row kinds chosen by each bean's isIsheader(): a header row
 * with avatar, name, text and time but no like controls, and a normal comment row. When showmore
 * is set, normal rows show a reply button and a link to all replies. Both open a
 * Comment_Replay_Dialog built from a copy of the comment. The like icon and count post a praise
 * request, whose response updates the tapped bean and redraws the whole list. appendData and
 * setNewData notify the view themselves.
 */
package com.belvaren.videopart.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.videopart.customview.Comment_Replay_Dialog;
import com.belvaren.videopart.model.LittleVideoCommentBean;
import com.elrevex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder. These are
     * mutable fields, so both methods must keep seeing the same values.
     */
    public int HEADER = 1;
    public int NOTHEADER = 0;
    private Activity mContext;

    private List<LittleVideoCommentBean> datalist;
    /**
     * When false, every normal row hides both the reply button and the replies link.
     */
    private boolean showmore = true;
    /**
     * Static, so all instances share one client, and each constructor call replaces it with a new
     * HttpUtils.
     */
    private static HttpUtils httpUtils;

    /**
     * cid is kept for the reply dialog and for each praise request. A null data list becomes an
     * empty one, so counts and appends work before any data arrives.
     */
    public VideoCommentAdapter(Activity context, List<LittleVideoCommentBean> data, boolean showmore, String cid) {
        this.cid = cid;
       this.mContext = context;
        this.showmore = showmore;
        httpUtils = new HttpUtils();
        if (data == null) {
            datalist = new ArrayList<>();
        } else {
            datalist = data;
        }
    }

    /**
     * Adds to the held list and redraws every row.
     */
    public void appendData(List<LittleVideoCommentBean> list) {
        datalist.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Clears and refills in place, so the list handed to the constructor changes too.
     */
    public void setNewData(List<LittleVideoCommentBean> list) {
        datalist.clear();
        datalist.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        /**根据条目位置返回对应的条目类型 (int) */
        return (datalist.get(position).isIsheader()) ? HEADER : NOTHEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Beans whose isIsheader() is true get replay_header_layout. All others get
        // videocomm_list_item.
        if (viewType == HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.replay_header_layout, parent, false);
            holder = new ViewHeaderHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videocomm_list_item, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }// 创建不同条目的view
    /**
     * Passed unchanged to Comment_Replay_Dialog.getdialog and posted as the cid body parameter in
     * doPraise.
     */
    String cid;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final LittleVideoCommentBean bean = datalist.get(position);
        // Branches on the bean rather than on the holder type. The casts below hold only because
        // getItemViewType reads the same flag, so both must stay in step.
        if(bean.isIsheader()){
            ViewHeaderHolder headerHolder = (ViewHeaderHolder) holder;

            Glide.with(mContext).load(bean.getAvatar_path()).dontAnimate().placeholder(
                    R.drawable.user_no_login_pic).into(headerHolder.userpic);
            headerHolder.video_comment_name.setText(bean.getUsername());
            headerHolder.video_comment_content.setText(bean.getContent());
            headerHolder.video_comment_time.setText(bean.getCtime_format());
            headerHolder.prasie_count.setText(bean.getLike_num());
            // The like count is set but then hidden along with the icon, so header rows never show
            // likes and get no praise listener.
            headerHolder.praise_img.setVisibility(View.GONE);
            headerHolder.prasie_count.setVisibility(View.GONE);
        }else{
            final ViewHolder viewHolder = (ViewHolder) holder;

            Glide.with(mContext).load(bean.getAvatar_path()).dontAnimate().placeholder(
                    R.drawable.user_no_login_pic).into(viewHolder.userpic);

            viewHolder.video_comment_name.setText(bean.getUsername());
            viewHolder.video_comment_content.setText(bean.getContent());
            viewHolder.video_comment_time.setText(bean.getCtime_format());
            viewHolder.prasie_count.setText(bean.getLike_num());
            // Reply controls are set up only in showmore mode. Otherwise both are hidden below.
            if (showmore) {
                viewHolder.video_reply_bu.setVisibility(View.VISIBLE);
                viewHolder.video_reply_bu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                        // The dialog gets a field-by-field copy of the bean, so setters called on
                        // it inside the dialog leave this row's bean unchanged.
                        Comment_Replay_Dialog replaybuilder = new Comment_Replay_Dialog();
                        LittleVideoCommentBean tempbean=new LittleVideoCommentBean();
                        tempbean.setLike_num(bean.getLike_num());
                        tempbean.setIsliked(bean.getIsliked());
                        tempbean.setAvatar_path(bean.getAvatar_path());
                        tempbean.setCid(bean.getCid());
                        tempbean.setContent(bean.getContent());
                        tempbean.setCtime(bean.getCtime());
                        tempbean.setCtime_format(bean.getCtime_format());
                        tempbean.setDevice(bean.getDevice());
                        tempbean.setId(bean.getId());
                        tempbean.setIsheader(bean.isIsheader());
                        tempbean.setPid(bean.getPid());
                        tempbean.setStatus(bean.getStatus());
                        tempbean.setTotal(bean.getTotal());
                        tempbean.setUid(bean.getUid());
                        tempbean.setUsername(bean.getUsername());
                        tempbean.setVid(bean.getVid());
                        Dialog dialogreplay = replaybuilder.getdialog(mContext, tempbean, cid);
                        dialogreplay.show();
                        // After show(), the dialog window's width is set to the full display width
                        // in pixels. Other window attributes are kept as the dialog left them.
                        WindowManager windowManager = mContext.getWindowManager();
                        Display display = windowManager.getDefaultDisplay();
                        WindowManager.LayoutParams lp = dialogreplay.getWindow().getAttributes();
                        lp.width = display.getWidth(); //设置宽度
                        dialogreplay.getWindow().setAttributes(lp);
                    }
                    
                });
                // A total of exactly "0" hides the link. Any other string, null included, shows
                // it.
                if ("0".equals(bean.getTotal())) {
                    viewHolder.video_comment_more.setVisibility(View.GONE);
                } else {

                    viewHolder.video_comment_more.setVisibility(View.VISIBLE);
                }

                // The raw total is embedded in the link text, so a total of "5" reads "查看全部5条回复>".
                viewHolder.video_comment_more.setText("查看全部" + bean.getTotal() + "条回复>");
                viewHolder.video_comment_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                        // Same copy and full-width dialog as the reply button, so both taps open
                        // the dialog for the same comment data.
                        Comment_Replay_Dialog replaybuilder = new Comment_Replay_Dialog();
                        LittleVideoCommentBean tempbean=new LittleVideoCommentBean();
                        tempbean.setLike_num(bean.getLike_num());
                        tempbean.setIsliked(bean.getIsliked());
                        tempbean.setAvatar_path(bean.getAvatar_path());
                        tempbean.setCid(bean.getCid());
                        tempbean.setContent(bean.getContent());
                        tempbean.setCtime(bean.getCtime());
                        tempbean.setCtime_format(bean.getCtime_format());
                        tempbean.setDevice(bean.getDevice());
                        tempbean.setId(bean.getId());
                        tempbean.setIsheader(bean.isIsheader());
                        tempbean.setPid(bean.getPid());
                        tempbean.setStatus(bean.getStatus());
                        tempbean.setTotal(bean.getTotal());
                        tempbean.setUid(bean.getUid());
                        tempbean.setUsername(bean.getUsername());
                        tempbean.setVid(bean.getVid());
                        Dialog dialogreplay = replaybuilder.getdialog(mContext, tempbean, cid);
                        dialogreplay.show();
                        WindowManager windowManager = mContext.getWindowManager();
                        Display display = windowManager.getDefaultDisplay();
                        WindowManager.LayoutParams lp = dialogreplay.getWindow().getAttributes();
                        lp.width = display.getWidth(); //设置宽度
                        dialogreplay.getWindow().setAttributes(lp);
                    }
                });
            } else {
                viewHolder.video_reply_bu.setVisibility(View.GONE);
                viewHolder.video_comment_more.setVisibility(View.GONE);
            }
            // Only a liked value of exactly "1" shows the filled icon with a red count. Anything
            // else shows the outline icon with a grey count.
            if ("1".equals(bean.getIsliked())) {
               
                viewHolder.praise_img.setImageResource(R.drawable.icon_home_like_after);
                viewHolder.prasie_count.setTextColor(Color.parseColor("#EF2B51"));
            } else {
               
                viewHolder.praise_img.setImageResource(R.drawable.icon_home_like_before);
                viewHolder.prasie_count.setTextColor(Color.parseColor("#C4C4C4"));
            }

            // Icon and count both call doPraise with the bean bound here. The server's flag
            // decides whether the result is liked or unliked.
            viewHolder.praise_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPraise(bean, position);
                }
            });
            viewHolder.prasie_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPraise(bean, position);
                }
            });
        }
        
    }
    /**
     * Posts a praise toggle for one comment and applies the server's answer to that bean. uid is
     * added only when SPUtil holds a user, so without one only the device id from
     * MyCommonUtil.getMyUUID identifies the caller. vid and comm_id come from the bean, and siteid
     * is always "1".
     */
    private void doPraise(final LittleVideoCommentBean commentBean, final int position) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("comm_id", commentBean.getId());
        params.addBodyParameter("vid", commentBean.getVid());
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(mContext));
        params.addBodyParameter("cid",cid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=Comment/commentPraise", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("result-->" + responseInfo.result);
                        JSONObject obj = JSONObject.parseObject(responseInfo.result);
                        // Only code 200 counts as success. Any other code, like a request failure,
                        // shows the retry toast and leaves the bean unchanged.
                        if (200 == obj.getIntValue("code")) {
                            
                            // A flag of "1" marks the comment liked, and anything else unliked. In
                            // both cases like_nums replaces the count, so flag "1" with like_nums
                            // "8" sets liked to "1" and the count to "8".
                            if ("1".equals(obj.getString("flag"))) {
                                
                                // The result is written to the tapped comment itself, which stays
                                // right when the list changed meanwhile.
                                commentBean.setIsliked("1");
                                commentBean.setLike_num(obj.getString("like_nums"));
                            } else {
                                
                                commentBean.setIsliked("0");
                                commentBean.setLike_num(obj.getString("like_nums"));
                            }
                            // Redraws every row rather than one, so the new icon and count appear
                            // wherever this bean is bound.
                            notifyDataSetChanged();
                        } else {
                            
                            TUtils.toast("点赞失败，请重试！");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        
                        // Network failures also leave the bean and its icon as they were.
                        TUtils.toast("点赞失败，请重试！");
                        LogUtils.e("点赞失败" + msg);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    /**
     * Holder for normal comment rows. It finds the reply, link, like and text views once per
     * holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userpic;
        TextView video_reply_bu, video_comment_more;
        TextView video_comment_name, video_comment_content, video_comment_time;
        ImageView praise_img;
        TextView prasie_count;


        public ViewHolder(View itemView) {
            super(itemView);
            userpic = (CircleImageView) itemView.findViewById(R.id.video_comment_avatar);
            video_comment_name = (TextView) itemView.findViewById(R.id.video_comment_title);
            video_comment_content = (TextView) itemView.findViewById(R.id.video_comment_content);
            video_comment_time = (TextView) itemView.findViewById(R.id.video_comment_time);
            video_reply_bu = (TextView) itemView.findViewById(R.id.video_reply_bu);
            video_comment_more = (TextView) itemView.findViewById(R.id.video_comment_more);
            praise_img= (ImageView) itemView.findViewById(R.id.praise_img);
            prasie_count= (TextView) itemView.findViewById(R.id.prasie_count);
        }

    }

    /**
     * Uses the same view ids as normal rows, minus the reply button and link, so
     * replay_header_layout must define each of them.
     */
    public class ViewHeaderHolder extends RecyclerView.ViewHolder {
        CircleImageView userpic;
        TextView video_comment_name, video_comment_content, video_comment_time;
        ImageView praise_img;
        TextView prasie_count;
        public ViewHeaderHolder(View itemView) {
            super(itemView);
            userpic = (CircleImageView) itemView.findViewById(R.id.video_comment_avatar);
            video_comment_name = (TextView) itemView.findViewById(R.id.video_comment_title);
            video_comment_content = (TextView) itemView.findViewById(R.id.video_comment_content);
            video_comment_time = (TextView) itemView.findViewById(R.id.video_comment_time);
            praise_img= (ImageView) itemView.findViewById(R.id.praise_img);
            prasie_count= (TextView) itemView.findViewById(R.id.prasie_count);

        }

    }


}
