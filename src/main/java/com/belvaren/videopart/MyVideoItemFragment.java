/*
 * Shows the signed-in user's videos in a two-column grid, with local drafts placed first, under a
 * header of avatar, nickname, editable signature and praise count. getServerList posts a page
 * request and setData applies the reply: a first load or refresh replaces the grid and re-reads
 * drafts, and any other reply is appended; page, mRefresh and isfirstin decide which. draftlist
 * stays parallel to the leading draft rows, so taps and deletes by row reach the matching database
 * entry. EventBus events sync counters from other screens, and scrolling hides or restores the
 * title bar and record button.
 */
package com.belvaren.videopart;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.modle.UserBean;
import com.belvaren.modle.db.VideoDraftBeanDB;
import com.belvaren.ui.dialog.SetTouxiangDialog;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.belvaren.ui.interfaces.I_Result;
import com.belvaren.ui.interfaces.I_SetList;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.db.VideoDraftDbTask;
import com.belvaren.videopart.activity.DraftFabuActivity;
import com.belvaren.videopart.activity.RecordActivity;
import com.belvaren.videopart.activity.WatchMyLittleVideoActivity;
import com.belvaren.videopart.adapter.MyVideoItemAdapter;
import com.belvaren.videopart.customview.InputTextMsgDialog;
import com.belvaren.videopart.model.LittleVideoItemBean;
import com.belvaren.videopart.model.RefreshDataEvent;
import com.belvaren.videopart.model.UserVideoNumBean;
import com.elrevex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyVideoItemFragment extends NewsBaseFragment implements
		OnRefreshListener, MyVideoItemAdapter.onItemClick, OnLoadmoreListener {

	/**
	 * 一页多少个
	 */
	private final static int pageSize = 15;
	@ViewInject(R.id.recycler_videolist_id)
	private RecyclerView recycler_videolist_id;
	@ViewInject(R.id.video_smart_layout)
	private SmartRefreshLayout video_smart_layout;
	@ViewInject(R.id.gotoaddVideoiv)
	ImageView gotoaddVideoiv;//跳转到录制界面
	private MyVideoItemAdapter adapter;
	@ViewInject(R.id.my_video_username)
	TextView my_video_username;
	@ViewInject(R.id.user_pic)
	CircleImageView user_pic;
	@ViewInject(R.id.my_video_sign)
	TextView my_video_sign;
	@ViewInject(R.id.my_praise_num)
	private TextView my_praise_num;
	@ViewInject(R.id.my_praise_ll)
	private LinearLayout my_praise_ll;

	@ViewInject(R.id.video_empty_ll)
	LinearLayout video_empty_ll;
	@ViewInject(R.id.back_ll_myvideo)
	private LinearLayout back_ll_myvideo;
	@ViewInject(R.id.title_rl_wdgz)
	private RelativeLayout   title_rl_wdgz;
	
	/**
	 * position is the tab index read from the arguments, and only index 0 loads by itself; page is
	 * the 1-based page number sent with each list request.
	 */
	private int position, page = 1;
	/**
	 * Marks the request in flight as a pull-to-refresh or post-upload reload, so setData and
	 * onFailure replace the data rather than append a page. It is cleared on a 200 or 209 reply
	 * and in onFailure, but not for other codes.
	 */
	private boolean mRefresh = false;
	private boolean isfirstin=true;
	private InputTextMsgDialog inputTextMsgDialog;
	private SetTouxiangDialog deleteconfirmdialog;
	private SetTouxiangDialog.Builder setTouxiangDialogBuilder;
	/**
	 * Handed to the adapter at construction. Later replacements go through adapter.setNewData with
	 * a separate local list, yet doitemclick still reads this field by row.
	 */
	private List<LittleVideoItemBean> list=new ArrayList<>();
	/**
	 * A reused buffer that DeleteUnplayableData fills with playable videos only; the tapped item's
	 * index in it becomes the player's start position.
	 */
	private List<LittleVideoItemBean> newlist=new ArrayList<>();
	/**
	 * Display beans built from the draft rows, cleared and rebuilt on each replacing load.
	 */
	private List<LittleVideoItemBean> draftBeanList;
	private List<VideoDraftBeanDB> draftlist;//草稿列表

	

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myvideoitem_layout, container,
				false);
		ViewUtils.inject(this, view);
		setUserData();
		GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		setTouxiangDialogBuilder = new SetTouxiangDialog.Builder(activity);
		recycler_videolist_id.setLayoutManager(layoutManager);
		video_smart_layout
                .setRefreshHeader(new MaterialHeader(activity).setShowBezierWave(false));
		video_smart_layout.setRefreshFooter(new BallPulseFooter(activity)
                .setSpinnerStyle(SpinnerStyle.Scale));
		video_smart_layout.setOnRefreshListener(this);
		video_smart_layout.setOnLoadmoreListener(this);
		adapter = new MyVideoItemAdapter(activity, list, true);
		recycler_videolist_id.setAdapter(adapter);
		adapter.setonItemClickListener(this);
		gotoaddVideoiv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,RecordActivity.class);
				intent.putExtra("cid", getCid());
				// Request code 546 is shared with the draft editor, so onActivityResult reloads
				// after either screen returns.
				startActivityForResult(intent, 546);
			}
		});
		back_ll_myvideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		return view;
	}
//设置用户数据
	private void setUserData() {
		// With no signed-in user the header keeps its inflated values, and neither the signature
		// click nor the praise request is set up.
		if (spu.getUser() != null) {
			Glide.with(activity).load(spu.getUser().getAvatar_path())
					.dontAnimate().placeholder(R.drawable.user_no_login_pic)
					.into(user_pic);
			my_video_username.setText(spu.getUser().getNickname());
			if (!TextUtils.isEmpty(spu.getUser().getDesc())) {
				my_video_sign.setText(spu.getUser().getDesc());
			} else {
				my_video_sign.setText("编辑个性签名");
			}
			my_video_sign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dosignClicked();
				}
			});
			getMyPraiseNum();
		}
	}
//修改个性签名
	private void dosignClicked() {
		inputTextMsgDialog = new InputTextMsgDialog(activity,
				R.style.dialog_center);
		// The hint is the label's current text, which is the placeholder prompt when no signature
		// has been set.
		inputTextMsgDialog.setHint(my_video_sign.getText().toString());
		inputTextMsgDialog.setBtnText("提交");
		inputTextMsgDialog.setMaxNumber(20);
		inputTextMsgDialog
				.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
					@Override
					public void onTextSend(String msg) {
						upgradeSign(msg);
					}
				});
		inputTextMsgDialog.show();
	}
//请求修改个性签名网络请求
	private void upgradeSign(String msg) {
		// Unlike the list, stats and delete requests, this one starts from
		// RequestParamsUtils.getParams() instead of a bare RequestParams.
		RequestParams params = RequestParamsUtils.getParams();
		params.addBodyParameter("desc", msg);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-api.example/jhxtapi//api.php?s=/User/cmsChangeUser",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						TUtils.toast("服务器未响应");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("-->" + responseInfo.result);
						JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
						if (obj != null) {
							// Only code 200 changes anything; any other code toasts the server's
							// msg, and a body that fails to parse is dropped without a message.
							if (200 == obj.getIntValue("code")) {
								TUtils.toast("修改成功");
								UserBean user = FjsonUtil.parseObject(
										obj.getString("data"), UserBean.class);
								// The label shows the desc echoed back by the server, not the
								// typed text, and falls back to the placeholder when that is
								// empty.
								if (!TextUtils.isEmpty(user.getDesc())) {
									my_video_sign.setText(user.getDesc());
								} else {
									my_video_sign.setText("编辑个性签名");
								}
								// The stored user is changed in place and then written back
								// through setUser, so the new signature is saved as well as shown.
								spu.getUser().setDesc(user.getDesc());
								LogUtils.e("desc:" + user.getDesc());
								spu.setUser(spu.getUser());
								Intent intent = new Intent();//修改成功发送用户信息变更广播
								intent.setAction("com.belvaren.cms.user");
								activity.sendBroadcast(intent);
							} else {
								TUtils.toast(obj.getString("msg"));
							}
						}
					}
				});

	}
//获取总获赞总数
	private void getMyPraiseNum() {
		// Posts siteid, device id and, when signed in, uid to the stats endpoint. A failed request
		// is ignored and leaves the count as laid out; an unparseable reply shows a network toast.
		LogUtils.e("getMyPraiseNum");
		RequestParams params = new RequestParams();
		params.addBodyParameter("siteid", "1");
		params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
		if (spu.getUser() != null) {
			params.addBodyParameter("uid", spu.getUser().getUid());
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://app-api.example/jhxtapi//api.php?s=/SzVideo/getUserStat", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("getMyPraiseInfo-->" + responseInfo.result);
						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						if (obj != null) {
							setPraiseNum(obj);
						} else {
							TUtils.toast("网络连接失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}
//设置获赞总数
	private void setPraiseNum(JSONObject obj) {
		// Code 209 toasts the server message; any other code besides 200 is ignored.
		if (200 == obj.getIntValue("code")) {
			UserVideoNumBean numbean = FjsonUtil.parseObject(
					obj.getString("data"), UserVideoNumBean.class);
			my_praise_num.setText(numbean.getCollect_nums());
		} else if (209 == obj.getIntValue("code")) {
			TUtils.toast(obj.getString("msg"));
		}
	}

	/**
	 * Stores the tab index in the arguments, which onCreate reads back; a fragment built without
	 * them has no arguments bundle to read.
	 */
	public static final MyVideoItemFragment newInstance(int position) {
		MyVideoItemFragment f = new MyVideoItemFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		f.setArguments(bundle);
		return f;

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so RefreshDataEvent reaches the fragment
		// between those two calls.
		EventBus.getDefault().register(this);
		position = getArguments().getInt("position");
		mTouchSlop=ViewConfiguration.get(activity).getScaledTouchSlop();
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the tab at index 0 starts loading here; other positions load nothing at this point.
		if (position==0) {
			init();
		}
	}

	@Override
	public void init() {
		// isfirstin blocks a second first-page request; it is cleared only when a 200 response, or
		// a first page's 209, is handled in setData.
		if(isfirstin){
			getServerList();	
		}
		// Redraws with whatever the adapter holds now, before any reply to the request above can
		// have been applied.
		adapter.notifyDataSetChanged();
		addScrollListener();
		}
	private float mLastY;
	private float mFirstY;
	private int   mTouchSlop;
	private void addScrollListener() {
		recycler_videolist_id.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                handlerRecyclerViewScrollStatus(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        
	}
	/**
	 * Any downward step hides the record button, but the title bar hides only when one step
	 * exceeds 50 pixels. Upward, the button returns on any step and the title bar only below -50.
	 * A dy of 0 takes the upward branch and can show the button again. Example: dy 30 hides only
	 * the button; dy 60 hides both.
	 */
	private void handlerRecyclerViewScrollStatus(RecyclerView recyclerView,int dx, int dy){
		if (dy > 0) {
		      if (dy > 50 && title_rl_wdgz.getVisibility() == View.VISIBLE) {
		    	  title_rl_wdgz.setVisibility(View.GONE);
		      }
		      if (gotoaddVideoiv.getVisibility() == View.VISIBLE) {
		    	  gotoaddVideoiv.setVisibility(View.GONE);
			  }
		    } else {
		      if (dy < -50 && title_rl_wdgz.getVisibility() == View.GONE) {
		    	  title_rl_wdgz.setVisibility(View.VISIBLE);
		      }
		      if (gotoaddVideoiv.getVisibility() == View.GONE) {
		    	  gotoaddVideoiv.setVisibility(View.VISIBLE);     
			  }
		    }
	}
//获取视频列表
	public void getServerList() {
		// Asks for page number page with pageSize items. setData then applies the reply according
		// to mRefresh and isfirstin as they are when it arrives, not as they were when it was
		// sent.
		LogUtils.e("getMyLittleVideoList");
		RequestParams params = new RequestParams();
		params.addBodyParameter("siteid", "1");
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("pageSize", pageSize + "");
		params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
		if (spu.getUser() != null) {
			params.addBodyParameter("uid", spu.getUser().getUid());
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://app-api.example/jhxtapi//api.php?s=/SzVideo/myVideo", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("getVideoList-->" + responseInfo.result);
						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						if (obj != null) {
							setData(obj);
						} else {
							TUtils.toast("网络连接失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed first load or refresh clears mRefresh and stops the header
						// spinner, while a failed next page undoes the increment made in
						// onLoadmore. isfirstin stays true, so a later init asks for the first
						// page again.
						if (mRefresh||isfirstin) {
							mRefresh = false;
							video_smart_layout.finishRefresh();
						}else {
							page -= 1;
							video_smart_layout.finishLoadmore();
						}
						TUtils.toast("网络连接失败");
					}
				});
	}
//设置数据
	public void setData(JSONObject obj) {
			// && binds tighter than ||, so the test reads 200, or 209 during a replacing load.
			// Example: 209 on a load-more, with mRefresh and isfirstin both false, goes to the
			// else branch.
			if (200 == obj.getIntValue("code") || 209 == obj.getIntValue("code") && (mRefresh||isfirstin)) {
				// This local list hides the field of the same name. A 209 has no server videos, so
				// its data is not read.
				final List<LittleVideoItemBean> list = 209 == obj.getIntValue("code") ? new ArrayList<LittleVideoItemBean>()
						: FjsonUtil.parseArray(obj.getString("data"), LittleVideoItemBean.class);
				// The first load and a pull-to-refresh replace the adapter data and merge in the
				// drafts, also when 209 says there are no server videos; any other response is a
				// next page and is appended.
				if (mRefresh||isfirstin) {
					// Both flags and the header spinner are reset before the draft query is made.
					isfirstin=false;
					mRefresh = false;
					video_smart_layout.finishRefresh();
					VideoDraftDbTask task = new VideoDraftDbTask(activity);
					// Each draft row becomes a display bean flagged as a draft with only its title
					// and cover set, and these go ahead of the server videos in the order the
					// database gave them.
					task.findList(new I_SetList<VideoDraftBeanDB>(){
						@Override
						public void setList(List<VideoDraftBeanDB> dblist) {
							draftlist=dblist;
							if(dblist!=null){
							LogUtils.e("size:size:size:"+dblist.size());
							if(draftBeanList!=null){
								draftBeanList.clear();
							}else{
								draftBeanList=new ArrayList<>();
							}
							for(VideoDraftBeanDB beanDB:dblist){
								LittleVideoItemBean bean = new LittleVideoItemBean();
								bean.setIsdraft(true);
								bean.setTitle(beanDB.getVideodesc());
								bean.setMainpic(beanDB.getVideopic());
								LogUtils.e("videopic:"+beanDB.getVideopic());
								draftBeanList.add(bean);
							}
							// Inserting at 0 keeps draft k at adapter row k, the same index it has
							// in draftlist. Example: 2 drafts and 15 videos give 17 rows, with the
							// drafts at rows 0 and 1.
							list.addAll(0, draftBeanList);
							}
							// The empty view shows only when there are neither drafts nor server
							// videos.
							if (list != null && list.size() != 0) {
								video_empty_ll.setVisibility(View.GONE);
								video_smart_layout.setVisibility(View.VISIBLE);
							} else {
								video_empty_ll.setVisibility(View.VISIBLE);
								video_smart_layout.setVisibility(View.GONE);
							}
							// From here on, row lookups through adapter.getList() read this merged
							// list.
							adapter.setNewData(list);
							adapter.notifyDataSetChanged();
						}
					} );
					
				} else {
					// A further page is appended after the current rows, with no empty-view check.
					video_smart_layout.finishLoadmore();
					adapter.appendData(list);
					adapter.notifyDataSetChanged();
				}
			} else {
				// A refresh's 209 takes the branch above, so 209 here is a load-more's and marks
				// that there are no more pages.
				if (209 == obj.getIntValue("code")) {
					video_smart_layout.finishLoadmoreWithNoMoreData();
				}else if (202 == obj.getIntValue("code")) {
					video_smart_layout.finishLoadmore();
							TUtils.toast("已到最后");
				}else {
					// For any other code a replacing load stops its spinner but leaves mRefresh
					// and isfirstin set, while a next page rolls page back by one.
					if (mRefresh||isfirstin) {
						video_smart_layout.finishRefresh();
					}else {
						page -= 1;
						video_smart_layout.finishLoadmore();
					}
					TUtils.toast(obj.getString("msg"));
				}
			}
	}
	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		// Starting again at page 1 with mRefresh set makes setData replace the list and re-read
		// drafts instead of appending.
		page = 1;
		mRefresh = true;
		getServerList();
	}

	@Override
	public void doitemclick(View view, int position) {
		switch (view.getId()) {
		case R.id.item_littlevideo_outlist_root:
			// The status and draft checks read the fragment's own list field, while the player
			// path reads adapter.getList(); both use the same row index.
			if("-1".equals(list.get(position).getStatus())){
				TUtils.toast("视频审核中，请稍后查看");
			}else if(list.get(position).isIsdraft()){
				//草稿
				Intent intent = new Intent(activity, DraftFabuActivity.class);
				// draftlist is indexed by adapter row, which lines up because the drafts fill the
				// first rows.
				intent.putExtra("bean", draftlist.get(position));
				intent.putExtra("beanid", draftlist.get(position).getId());
				startActivityForResult(intent, 546);
				
			}else{
				Intent intent = new Intent(activity,
						WatchMyLittleVideoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("page", page);
				// The player receives only playable videos, together with the current page number.
				bundle.putSerializable("datalist", (Serializable) DeleteUnplayableData(adapter.getList()));
				// The start position is the tapped item's index in the filtered newlist. Example:
				// with 2 drafts first and no pending videos, row 3 maps to index 1.
				bundle.putInt("position", newlist.indexOf(adapter.getList().get(position)));
				LogUtils.e("position:::::"+newlist.indexOf(adapter.getList().get(position)));
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	//去除审核中的视频以及草稿
	private List<LittleVideoItemBean> DeleteUnplayableData(
			List<LittleVideoItemBean> list) {
		// The same newlist instance is cleared, refilled and returned on every call, so the bundle
		// gets that shared list. Rows with status "-1" and draft rows are left out.
		if(newlist!=null){
			newlist.clear();
		}
		for(int i=0;i<list.size();i++){
			if(!"-1".equals(list.get(i).getStatus())&&!list.get(i).isIsdraft()){
				newlist.add(list.get(i));
			}
		}
		return newlist;
	}

	/**
	 * Builds a two-button confirm dialog from the one shared builder. A draft is deleted locally
	 * from the database and the grid; a server video goes through dodelete.
	 */
	@Override
	public void docloseclick(View view, final int position) {
		//草稿
		if(adapter.getList().get(position).isIsdraft()){
			deleteconfirmdialog = setTouxiangDialogBuilder
					.setTitle("确定删除此条草稿吗")
					.setyesButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteconfirmdialog.dismiss();
							VideoDraftDbTask task = new VideoDraftDbTask(activity); 
							// The draft row is found by adapter position, which matches draftlist
							// only while the drafts stay at the front; it leaves both lists.
							final VideoDraftBeanDB draft = draftlist.remove(position);
							task.deleteBean(draft.getId(), new  I_Result() {
								@Override
								public void setResult(Boolean flag) {
									LogUtils.e("上传成功，删除videoid:"+draft.getId()+"的草稿"+flag );	
								}
							});
							// The row leaves the grid straight away, without waiting for the
							// database result.
							adapter.getList()  .remove(position);
							adapter.notifyDataSetChanged();
						}
					})
					.setnoButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteconfirmdialog.dismiss();
						}
					}).createTwoButtonDialog();
			deleteconfirmdialog.show();		
		}else{
			deleteconfirmdialog = setTouxiangDialogBuilder
					.setTitle("确定删除此条视频吗")
					.setyesButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteconfirmdialog.dismiss();
							// The server video is removed only after the server confirms; position
							// is the row captured when the close button was tapped.
							dodelete(position);
						}
					})
					.setnoButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteconfirmdialog.dismiss();
						}
					}).createTwoButtonDialog();
			deleteconfirmdialog.show();
		}
		
	}

	/**
	 * Sends the row's vid and removes that row only on code 200; any other code, an unparseable
	 * reply or a failed request keeps the row and shows a retry toast.
	 */
	private void dodelete(final int position) {
		LogUtils.e("delete my video");
		RequestParams params = new RequestParams();
		params.addBodyParameter("siteid", "1");
		params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
		params.addBodyParameter("vid",
				adapter.getList().get(position).getVid());
		if (spu.getUser() != null) {
			params.addBodyParameter("uid", spu.getUser().getUid());
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://app-api.example/jhxtapi//api.php?s=/SzVideo/delSelfVideo", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("getVideoList-->" + responseInfo.result);
						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						if (obj != null) {
							if (200 == obj.getIntValue("code")) {
								TUtils.toast(obj.getString("msg"));
								//删除成功去除该项数据
								adapter.getList().remove(position);
								adapter.notifyDataSetChanged();
							} else {
								TUtils.toast("删除失败，请重试");
							}
						} else {
							TUtils.toast("网络连接失败，请重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						TUtils.toast("删除失败，请重试！");
					}
				});
	}

	@Override
	public void onLoadmore(RefreshLayout refreshlayout) {
		// The page is increased before the request and set back when it fails, so page names the
		// page loaded last; onRefresh sets it back to 1.
		page++;
		getServerList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
//收到刷新事件时同步该项数据
    public void onEventMainThread(RefreshDataEvent event) {  
    	// Runs on the main thread for each RefreshDataEvent. Every row whose vid equals the event
    	// bean's vid copies its collected state and its collect, comment and share counts, and the
    	// adapter is notified once for each match.
    	LogUtils.e("received received received");   
            for (int i = 0; i < adapter.getList().size(); i++) {
				if(event.getBean().getVid().equals(adapter.getList() .get(i).getVid())){
					LittleVideoItemBean tempbean=event.getBean();
					adapter.getList() .get(i).setIscollected(tempbean.getIscollected());
					adapter.getList().get(i).setCollectnum(tempbean.getCollectnum());
					adapter.getList() .get(i).setComcount   (tempbean.getComcount());
					adapter.getList() .get(i).setSharenum   (tempbean.getSharenum());
					adapter.notifyDataSetChanged();
				}
			}
    }  
    //上传成功刷新列表
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 777 for request 546 shows the success tip and reloads from page 1, which
		// replaces the list and re-reads drafts.
		if(requestCode==546&&resultCode==777){
			showUploadSuccessDialog();
			page = 1;
			mRefresh = true;
			getServerList();
		}
	}
	//上传成功弹窗
    private void showUploadSuccessDialog() {
        final QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord("上传成功！")
                .create();
        qmuiTipDialog.show();
        // The dismissal is posted to the record button's view, so the tip closes 1500 ms after
        // being shown.
        gotoaddVideoiv.postDelayed(new Runnable() {
            @Override
            public void run() {
                qmuiTipDialog.dismiss();
            }
        }, 1500);
    }  
    
    
  
}
