/*
 * Shows paged search results for a keyword in a pull-to-refresh list and opens a detail screen for
 * a tapped row. onCreate reads the channel bean, position and keyword from the arguments and
 * registers on the EventBus. onCreateView asks the server for the channel's image layout, and
 * either callback then builds the adapter and listeners and may start a refresh. A pull-down
 * reloads page 1 and a pull-up asks for the next page, both through getServerList and setData, and
 * the response code decides whether pull-up stays enabled. EventBus handlers patch rows in place
 * for view counts, subscriptions, voice playback and font size.
 */
package com.belvaren.videopart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.adapter.TopviewpagerAdapter;
import com.belvaren.custorm.TopPicViewPager;
import com.belvaren.modle.AdBeanNew;
import com.belvaren.modle.CityChannelBean;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.NewsPageListBean;
import com.belvaren.modle.event.AddViewCountEvent;
import com.belvaren.modle.event.DingYue5TimesEvent;
import com.belvaren.modle.event.DingYueEvent;
import com.belvaren.modle.event.FontSizeEvent;
import com.belvaren.modle.event.ShowOrHideMainTopEvent;
import com.belvaren.modle.event.StopAdVideoEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.modle.event.VisibleEvent;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.ui.activity.HtmlActivity;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.ui.activity.WebViewActivity;
import com.belvaren.ui.activity.WebViewActivityForZhibo;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity2;
import com.belvaren.ui.activity.ZhuanTiActivityNew;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.belvaren.ui.interfaces.I_Control;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.db.NewsListDbTask;
import com.iflytek.cloud.SpeechSynthesizer;
import com.elrevex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class SearchNewsItemFragment extends NewsBaseFragment implements I_Control {
	/**
	 * Filled by ViewUtils.inject in onCreateView and null before that, which is why init() checks
	 * it before posting a refresh.
	 */
	@ViewInject(R.id.news_item_sv)
	private PullToRefreshListView news_item_sv;
	private NewsChannelBean channelbean;
	private NewsItemListViewAdapter adapter;
	/**
	 * Sent as PageSize with every search request, so each page asks for 15 rows.
	 */
	private static final int pageSize = 15;
	/**
	 * Page numbers start at 1. A pull-down resets the page to 1, a pull-up increments it, and a
	 * failed pull-up steps it back.
	 */
	private int page = 1;
	/**
	 * True once a refresh has been scheduled. init() only schedules another refresh while this is
	 * false, and setIsRefresh clears it.
	 */
	private boolean isRefresh = false;
	/**
	 * Set by setIsNeedRefresh so that firtstInitData refreshes even when position is not 0. It is
	 * cleared once the refresh has been scheduled.
	 */
	private boolean isNeedRefresh = false;
	private int position = -1;// fragment所在的位置
	// 切换
	private boolean isContinue = true;
	// Handler
	private Handler viewHandler = new Handler();
	/**
	 * The banner auto-advance loop. setFlashData creates a new one, and onDestroy removes it from
	 * viewHandler.
	 */
	private MyRun switchTask;
	private LinearLayout news_viewpage_myroot;
	private TopviewpagerAdapter topviewAdapter;// 顶部图片的适配
	private TopPicViewPager topViewpager;
	private TextView mTextView;
	// 页签序号
	private TextView viewpage_txt_Molecular;
	// 页签总数
	private TextView viewpage_txt_Denominator;
	/**
	 * Seconds between banner moves, so MyRun waits interval * 1000 ms. getFlash fills it from the
	 * response and falls back to 4 when the value is not an integer.
	 */
	private int interval;// 自动轮播的时间间隔
	private String newsItemPath;
	private NewsListDbTask newsListDbTask;

	/**
	 * 手势滑动的最小距离
	 */
	private int mTouchSlop;
	/**
	 * mFirstY is taken on ACTION_DOWN and mLastY on each move. Their difference is compared with
	 * mTouchSlop + 50 to detect a vertical swipe.
	 */
	private float mFirstY;
	private float mLastY;
	/**
	 * A single instance, created in onCreate, is reused for every post; only its show flag is
	 * changed before each post.
	 */
	private ShowOrHideMainTopEvent showtopevent;
	private String keyword;
	/**
	 * True when the pending load is a pull-down and false for a pull-up. setData hands it to the
	 * adapter, and a failed load only rolls back page when it is false.
	 */
	private boolean mFlagRefresh;
	private int mPreviousFirstVisibleItem;
	private boolean mShow = true;
	private boolean upscroll = false;
	private boolean mIsVisibleToUser = true;

	/**
	 * 返回一个Fragment对象
	 * 
	 * @param position
	 *            该Fragment所在的位置
	 * @param bean
	 *            该Fragment新闻分类的bean对象
	 * @param keyword
	 *            搜索关键字
	 * @return 返回定义好的Fragment
	 */
	public static final SearchNewsItemFragment newInstance(int position,
			NewsChannelBean bean, String keyword) {
		// The keyword is stored under "keyword", and onCreate later sends it as the search
		// content.
		SearchNewsItemFragment f = new SearchNewsItemFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putSerializable("bean", bean);
		bundle.putString("keyword", keyword);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * 用城市频道创建Fragment
	 * 
	 * @param position
	 * @param b
	 * @return
	 */
	public static final SearchNewsItemFragment newInstance(int position,
			CityChannelBean b) {
		// Builds a NewsChannelBean from the city bean's tid and cnname, with no childs, because
		// onCreate always reads a NewsChannelBean under "bean".
		SearchNewsItemFragment f = new SearchNewsItemFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		NewsChannelBean bean = new NewsChannelBean();
		bean.setTid(b.getTid());
		bean.setCnname(b.getCnname());
		bean.setChilds(null);
		bundle.putSerializable("bean", bean);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * 设置这个Fragment在ViewPager的位置
	 * 
	 * @param position
	 *            从0开始排序
	 */
	public void setPosition(int position) {
		// A position of 0 makes firtstInitData start a refresh without being asked.
		this.position = position;
	}

	/**
	 * 是否发送视图滚动事件
	 */
	private boolean posthideEvent = true;

	/**
	 * After this call, vertical swipes on the list no longer post ShowOrHideMainTopEvent. No
	 * method in this class turns posting back on.
	 */
	public void setdontposthideevent() {

		posthideEvent = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showtopevent = new ShowOrHideMainTopEvent();
		// Root directory under which getFlash keeps the per-channel banner cache file.
		newsItemPath = App.getInstance().getJsonFileCacheRootDir();
		newsListDbTask = new NewsListDbTask(activity);
		// channelbean must be present: its tid goes into almost every request and is compared in
		// several event handlers.
		channelbean = (NewsChannelBean) getArguments().getSerializable("bean");
		position = getArguments().getInt("position");
		keyword = getArguments().getString("keyword");
		// The slop is scaled for the device, so the swipe threshold in the list's touch listener
		// varies with screen density.
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		// Registered here and unregistered in onDestroy, so the onEventMainThread handlers keep
		// running while the view is destroyed or hidden.
		EventBus.getDefault().register(this);
	}

	/**
	 * Inflates the banner header and looks up its pager, title, counter and root views. initFlash
	 * and setFlashData dereference these views, so this must run before them.
	 */
	private void initTopView() {
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.news_viewpage_layout, null);
		view.setLayoutParams(params);
		topViewpager = (TopPicViewPager) view.findViewById(R.id.test_pager);
		mTextView = (TextView) view.findViewById(R.id.viewpage_txt_id);
		viewpage_txt_Molecular = (TextView) view
				.findViewById(R.id.viewpage_txt_Molecular);
		viewpage_txt_Denominator = (TextView) view
				.findViewById(R.id.viewpage_txt_Denominator);
		news_viewpage_myroot = (LinearLayout) view
				.findViewById(R.id.news_viewpage_myroot);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.news_prlistview, container,
				false);
		// Injection must come before getLeftorRight, because its callbacks go on to use
		// news_item_sv.
		ViewUtils.inject(this, rootView);
		getLeftorRight();
		return rootView;
	}

	private String channelType;

	/**
	 * Asks for the channel's image position before anything else. Both callbacks call
	 * firtstInitData, so the adapter stays null until this request finishes either way; event
	 * handlers that test adapter for null rely on that.
	 */
	private void getLeftorRight() {
		LogUtils.e("getPicType");

		RequestParams params = RequestParamsUtils.getParamsNew();
		params.addBodyParameter("siteid", "" + 1);
		params.addBodyParameter("tid", channelbean.getTid());
		params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://news-app.example/jhxtapi//api.php?s=/Type/getSelfTypeInfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LogUtils.e("getChannelType-->" + responseInfo.result);
						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						if (obj != null) {

							// Only code 200 sets channelType. Any other code, or an unparseable
							// body, leaves it null, and initScrollList treats null like any value
							// other than "1".
							switch (obj.getIntValue("code")) {
							case 200:
								JSONObject dataobj = FjsonUtil.parseObject(obj
										.getString("data"));
								channelType = dataobj
										.getString("imgpostion");
								break;

							}

						}
						firtstInitData();
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						firtstInitData();
						LogUtils.e("error msg:" + msg);
					}
				});

	}

	private void firtstInitData() {
		initScrollList();
		// The refresh is posted 800 ms later on the list, but isRefresh is set right away so that
		// an init() call in the meantime does not schedule a second refresh. The library reports
		// setRefreshing(true) in start mode as a pull-down, so onPullDownToRefresh loads page 1.
		if (position == 0 || isNeedRefresh) {
			news_item_sv.postDelayed(new Runnable() {
				@Override
				public void run() {
					news_item_sv.setRefreshing(true);
					isRefresh = true;
					mFlagRefresh = true;

				}
			}, 800);
			isRefresh = true;
			isNeedRefresh = false;

		}

	}

	/**
	 * Fetches the column ad and inserts a placeholder row of type "99" at adposition. That row
	 * type is skipped by the item click handler.
	 */
	private void initAd() {

		RequestParams params = RequestParamsUtils.getParamsNew();
		params.addBodyParameter("siteid", "" + 1);
		params.addBodyParameter("tid", channelbean.getTid());

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://news-app.example/jhxtapi//api.php?s=/Version/getColumnAdList", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LogUtils.e("mika_tid:" + channelbean.getTid()
								+ "getAdData-->" + responseInfo.result);
						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						setAdData(obj);
						NewsBean adbean = new NewsBean();
						adbean.setType("99");
						adbean.setAdid(adid);
						adbean.setAdtype(adtype);
						adapter.getAdapterData().add(adposition, adbean);
						adapter.setAdadded(false);
						mFlagRefresh = false;
						adapter.appendData(adapter.getAdapterData(),
								mFlagRefresh);
						adapter.notifyDataSetChanged();

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						LogUtils.e("error msg:" + msg);
					}
				});

	}

	private String adid;
	private int adposition;
	private String adtype;

	/**
	 * Only the first ad in the data array is read. Its position is 1-based and converted to an
	 * index: position "3" becomes adposition 2. A code other than 200 only logs msg, so any
	 * earlier ad values stay in place.
	 */
	private void setAdData(JSONObject obj) {
		if (obj != null) {

			switch (obj.getIntValue("code")) {
			case 200:
				List<AdBeanNew> adBeanNewList = FjsonUtil.parseArray(
						obj.getString("data"), AdBeanNew.class);
				adid = adBeanNewList.get(0).getAdid();
				adposition = Integer.parseInt(adBeanNewList.get(0)
						.getPosition()) - 1;
				adtype = adBeanNewList.get(0).getPictype();
				break;

			default:
				LogUtils.e(obj.getString("msg"));
			}
		} else {
			LogUtils.e("服务器错误");
		}
	}

	private void initScrollList() {
		// The list starts in start-only mode, so pull-up stays off until the first successful page
		// switches it to BOTH.
		news_item_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		if (channelbean.getTid().equals("316303")
				|| channelbean.getTid().equals("303")) {
			adapter = new NewsItemListViewAdapter(activity, null, true,
					channelbean.getTid());
		} else {
			adapter = new NewsItemListViewAdapter(activity, null, false,
					channelbean.getTid());
		}

		// "1" gives setLeftshow(false). Every other value, including the null left by a failed
		// layout request, gives setLeftshow(true).
		if ("1".equals(channelType)) {// 左右
			adapter.setLeftshow(false);
		} else {// 上下
			adapter.setLeftshow(true);
		}
		news_item_sv.setAdapter(adapter);
		// 上下拉刷新
		ILoadingLayout startLabels = news_item_sv.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("数据加载中");
		startLabels.setReleaseLabel("放开以刷新");

		ILoadingLayout endLabels = news_item_sv.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开以刷新");
		news_item_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				LogUtils.i("下拉刷新");
				LogUtils.e("mLastY_手指下滑=" + mLastY);
				// If this channel's row is being read aloud, it posts a stop event carrying the
				// stored tid, position and nid so that row's reading flag clears, stops the
				// synthesizer, and only then blanks the stored values. Posting after blanking
				// would send empty identifiers.
				if (spu.getPlayTid().equals(channelbean.getTid())
						&& SpeechSynthesizer.getSynthesizer() != null
						&& SpeechSynthesizer.getSynthesizer().isSpeaking()) {
					UpdateVoicePlayEvent e = new UpdateVoicePlayEvent();
					e.setTid(spu.getPlayTid());
					e.setPosition(spu.getPlayPosition());
					e.setPlay(false);
					e.setNid(spu.getPlayNid());
					EventBus.getDefault().post(e);
					SpeechSynthesizer.getSynthesizer().stopSpeaking();
					spu.setPlayTid("");
					spu.setPlayPosition("");
					spu.setPlayNid("");
				}
				// With page 1 and mFlagRefresh true, setData treats the result as a fresh list
				// rather than an addition.
				page = 1;

				mFlagRefresh = true;
				getDbList();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				LogUtils.i("上拉加载");
				// The flag is cleared before the page is incremented so that a failure can undo
				// the step: if page 2 fails, onFailure sets page back to 1.
				mFlagRefresh = false;
				page += 1;
				getDbList();
			}
		});

		news_item_sv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.i("position-->" + position + "  id-->");
				TextView view1 = (TextView) view
						.findViewById(R.id.newsitem_title);
				// List positions are one ahead of adapter rows, so a tap on list position 1 reads
				// adapter row 0. The same adapter index goes to addCount and comes back in
				// AddViewCountEvent.
				NewsBean nb = (NewsBean) adapter.getItem(position - 1);
				// Ad placeholder rows (type "99") and rows carrying medianews do nothing when
				// tapped.
				if (!nb.getType().equals("99")) {
					if (nb.getMedianews() == null
							|| nb.getMedianews().size() <= 0) {
						// The view is counted before navigating. The updated count returns
						// asynchronously through setViewCount and the AddViewCountEvent handler.
						addCount(nb, channelbean.getTid(), position - 1);
						Intent mIntent = new Intent();
						mIntent.putExtra("newbean", nb);
						mIntent.putExtra("from", "newsitem");
						mIntent.putExtra("tid", channelbean.getTid());
						LogUtils.e("type-->" + nb.getType());
						LogUtils.i("rtype-->" + nb.getRtype());
						adapter.setReadedId(nb.getNid());

						// Opening any row posts a stop event for whichever row the stored playback
						// state points to, then clears that state.
						UpdateVoicePlayEvent e = new UpdateVoicePlayEvent();
						e.setTid(spu.getPlayTid());
						e.setPosition(spu.getPlayPosition());
						e.setPlay(false);
						e.setNid(spu.getPlayNid());
						EventBus.getDefault().post(e);
						spu.setPlayTid("");
						spu.setPlayPosition("");
						spu.setPlayNid("");
						// Headline rows open the author page that getDyhBean fetches, keyed by
						// celebrityid. No detail screen is started in that branch.
						if (nb.getIsHeadLine().equals("1")) {

							getDyhBean(nb.getCelebrityid());

						} else {
							// Screen by rtype: 1, 5 and 6 go to XF_NewsHtmlDetailActivity2; 2 goes
							// to the album with did; 3 goes to HtmlActivity; 4 goes to the topic
							// screen; 7 goes to WebViewActivityForZhibo with url when h5type is
							// "1" and to HtmlActivity otherwise. Any other value, null included,
							// opens WebViewActivity with url.
							if ("1".equals(nb.getRtype())) {// 图集新闻详情
								mIntent.setClass(activity,
										XF_NewsHtmlDetailActivity2.class);
							} else if ("2".equals(nb.getRtype())) {// 相册新闻详情
								mIntent.putExtra("did", nb.getDid());
								mIntent.setClass(activity,
										NewsAlbumActivity.class);
							} else if ("3".equals(nb.getRtype())) {// 直播间新闻详情
								mIntent.setClass(activity, HtmlActivity.class);
							} else if ("4".equals(nb.getRtype())) {// 专题
								mIntent.setClass(activity,
										ZhuanTiActivityNew.class);
							} else if ("5".equals(nb.getRtype())) {// //视频
								mIntent.setClass(
										activity,
										XF_NewsHtmlDetailActivity2.class);
							} else if ("6".equals(nb.getRtype())) {// 动滚条
								mIntent.setClass(
										activity,
										XF_NewsHtmlDetailActivity2.class);
							} else if ("7".equals(nb.getRtype())) {
								if ("1".equals(nb.getH5type())) {// html

									mIntent.putExtra("url", nb.getNewsurl());
									mIntent.setClass(activity,
											WebViewActivityForZhibo.class);
								} else {// 直播间新闻详情
									mIntent.setClass(activity,
											HtmlActivity.class);
								}
							} else {// //普通新闻
								mIntent.putExtra("url", nb.getNewsurl());
								mIntent.setClass(activity, WebViewActivity.class);
							}
							// Started from the host activity with request code 0, so the result is
							// delivered to the activity.
							activity.startActivityForResult(mIntent, 0);
							AAnim.ActivityStartAnimation(activity);
						}
					}
				}
			}
		});

		// The listener only watches the gesture and returns false, so the list still scrolls and
		// item clicks still fire.
		news_item_sv.getRefreshableView().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: {

							mFirstY = event.getY();
						}
							break;
						case MotionEvent.ACTION_UP:
							break;
						case MotionEvent.ACTION_MOVE: {
							if (posthideEvent) {
								// 滑动结束事件
								mLastY = event.getY();
								LogUtils.e("mFirstY" + mFirstY);
								LogUtils.e("mLastY" + mLastY);
								// The threshold is the slop plus 50 pixels. With a slop of 24, the
								// finger must move more than 74 px down from the ACTION_DOWN
								// point. Every later move event past the threshold posts the event
								// again.
								if (mLastY - mFirstY > mTouchSlop + 50) {
									LogUtils.e("mLastY_手指下滑=" + mLastY);
									// 向下滑动，使其显示出来
									showtopevent.setShow(true);
									EventBus.getDefault().post(//
											showtopevent);
								} else if (mFirstY - mLastY > mTouchSlop + 50) {
									LogUtils.e("mLastY_手指上滑=" + mLastY);
									// 向上滑动，使主页面显示
									showtopevent.setShow(false);
									EventBus.getDefault().post(//
											showtopevent);
								}
							}
						}
							break;

						default:
							break;
						}

						return false;
					}
				});

	}

	/**
	 * 获取顶尖的人bean对象
	 * 
	 * @param did
	 */
	private void getDyhBean(String did) {
		// Sends nowuid only when a user is logged in. Any response that parses as JSON opens
		// DingYueHaoDetailActivity with its data field parsed as the bean, and an unparseable body
		// shows a toast instead.
		LogUtils.e("getDYHBean");

		RequestParams params = RequestParamsUtils.getParamsNew();
		params.addBodyParameter("uid", did);
		if (spu.getUser() != null) {
			params.addBodyParameter("nowuid", spu.getUser().getUid());
		}
		params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://news-app.example/jhxtapi//api.php?s=/Writer/writerInfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LogUtils.e("getDYHBean-->" + responseInfo.result);
						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						if (obj != null) {
							DingYueHaoBean bean = FjsonUtil.parseObject(
									obj.getString("data"), DingYueHaoBean.class);
							Intent intent = new Intent();
							intent.putExtra("bean", bean);
							intent.setClass(activity,
									DingYueHaoDetailActivity.class);
							activity.startActivityForResult(intent, 0);
							AAnim.ActivityStartAnimation(activity);

						} else {
							TUtils.toast("服务器错误");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						LogUtils.e("DYHBean get error");
					}
				});
	}

	/**
	 * Has an effect only if it is called before firtstInitData runs, because that is the only
	 * place the flag is read.
	 */
	public void setIsNeedRefresh() {
		isNeedRefresh = true;
	}

	/**
	 * Clearing the flag lets the next init() call schedule a refresh.
	 */
	public void setIsRefresh() {
		isRefresh = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * The uid falls back to "1" when no user is logged in. The position is passed through
	 * untouched so the result can find the same adapter row.
	 */
	public void addCount(final NewsBean nb, String tid, final int position) {

		LogUtils.e("addcount");

		RequestParams params = RequestParamsUtils.getParamsNew();
		params.addBodyParameter("nid", nb.getNid());
		params.addBodyParameter("tid", tid);
		params.addBodyParameter("type", nb.getRtype());
		params.addBodyParameter("siteid", "" + 1);
		params.addBodyParameter("num", "" + 1);
		if (spu.getUser() != null) {
			params.addBodyParameter("uid", spu.getUser().getUid());
		} else {
			params.addBodyParameter("uid", "" + 1);
		}
		params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://news-app.example/jhxtapi//api.php?s=/Stat/setView", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LogUtils.e("addCount" + responseInfo.result);
						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						setViewCount(obj, nb, position);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("failed msg-->" + msg);

					}
				});
	}

	/**
	 * On code 200, posts the new count as a string together with this channel's tid and the row
	 * index. The AddViewCountEvent handler in this class, and any other subscriber, updates the
	 * row. Other codes and null are ignored.
	 */
	private void setViewCount(JSONObject obj, NewsBean nb, int position) {
		if (obj == null) {
			return;
		}

		switch (obj.getIntValue("code")) {
		case 200:
			String count = obj.getJSONObject("data").getString("viewcount");
			AddViewCountEvent addViewCountEvent = new AddViewCountEvent();
			addViewCountEvent.setCount(count);
			addViewCountEvent.setTid(channelbean.getTid());
			addViewCountEvent.setPosition(position);
			EventBus.getDefault().post(addViewCountEvent);
			break;

		default:
			break;

		}

	}

	@Override
	public void init() {

		// 是否需要刷新新闻列表
		if (!isRefresh && news_item_sv != null) {
			news_item_sv.postDelayed(new Runnable() {
				@Override
				public void run() {
					news_item_sv.setRefreshing(true);
					isRefresh = true;

				}
			}, 600);
		}
	}

	/**
	 * 直接从服务器端请求搜索结果
	 */
	@Override
	public void getDbList() {
		getServerList();
	}

	@Override
	public void getServerList() {
		LogUtils.e("getServerList");
		RequestParams params = RequestParamsUtils.getParamsNew();
		params.addBodyParameter("siteid", "" + 1);
		params.addBodyParameter("content", keyword);
		params.addBodyParameter("Page", "" + page);
		params.addBodyParameter("PageSize", "" + pageSize);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://news-app.example/jhxtapi//api.php?s=/Search/getSearchv2", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("getNewsList-->" + responseInfo.result);
						news_item_sv.onRefreshComplete();
						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						if (obj != null) {
							setData(obj);
						} else {
							// A body that is not JSON leaves the mode and page as they are and
							// only redraws and shows a toast.
							adapter.notifyDataSetChanged();
							TUtils.toast("服务器错误");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						news_item_sv.onRefreshComplete();
						// A failed pull-up undoes its increment, so a failure on page 3 resets
						// page to 2 and the next pull-up asks for 3 again. The mode is set to BOTH
						// so the user can retry.
						if (!mFlagRefresh) {
							page -= 1;
						}
						news_item_sv.setMode(PullToRefreshBase.Mode.BOTH);
						adapter.notifyDataSetChanged();
						LogUtils.e("error msg:" + msg);
					}
				});

	}

	@Override
	public void setData(JSONObject obj) {

		// 200 adds the rows and enables pull-up. 201 and 202 disable pull-up, and 202 also shows a
		// toast. 209 keeps both directions without touching the rows. Any other code shows msg as
		// a toast. Codes other than 200 leave the rows already shown in place.
		switch (obj.getIntValue("code")) {
		case 200:
			List<NewsBean> list = FjsonUtil.parseArray(obj.getString("data"),
					NewsBean.class);
			// mFlagRefresh tells the adapter whether this page came from a pull-down or a pull-up.
			adapter.appendData(list, mFlagRefresh);

			adapter.notifyDataSetChanged();
			news_item_sv.setMode(PullToRefreshBase.Mode.BOTH);
			break;
		case 201:
			news_item_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			break;
		case 202:
			news_item_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			TUtils.toast("已到最后");
			break;
		case 209:
			news_item_sv.setMode(PullToRefreshBase.Mode.BOTH);
			break;
		default:
			TUtils.toast(obj.getString("msg"));
			break;
		}

	}

	/**
	 * Downloads the banner data into channel_<tid>/flash under newsItemPath. On failure it reads
	 * whatever that file already holds. An unparseable file is deleted so it is not read again,
	 * and a code other than 200 passes null to setFlashData, which hides the banner.
	 */
	private void getFlash() {
		File pageFile = App.getFile(newsItemPath + File.separator + "channel_"
				+ channelbean.getTid() + File.separator + "flash");
		String path = "https://news-app.example/jhxtapi//api.php?s=/Flash/getFlashCache";
		LogUtils.i("getFlash-->" + path);
		RequestParams params = new RequestParams();
		params.addBodyParameter("siteid", "" + 1);
		params.addBodyParameter("tid", channelbean.getTid());
		LogUtils.i("tid-->" + channelbean.getTid());
		httpUtils.download(HttpRequest.HttpMethod.POST, path, pageFile.getAbsolutePath(),
				params, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						String data = App.getFileContext(responseInfo.result);
						LogUtils.e("flash-->" + data);
						JSONObject obj = FjsonUtil.parseObject(data);
						List<NewsPageListBean> mViewPagelist = null;
						if (obj == null) {
							responseInfo.result.delete();
						} else {
							if (200 == obj.getIntValue("code")) {
								JSONObject object = obj.getJSONObject("data");
								mViewPagelist = FjsonUtil.parseArray(
										object.getString("flash"),
										NewsPageListBean.class);
								try {
									interval = Integer.parseInt(object
											.getString("interval"));
								} catch (Exception e) {
									interval = 4;
								}
							}
							setFlashData(mViewPagelist);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("getFlash-failed");
						String data = App.getFileContext(pageFile);
						JSONObject obj = FjsonUtil.parseObject(data);
						List<NewsPageListBean> mViewPagelist = null;
						if (obj == null) {
							pageFile.delete();
						} else {
							if (200 == obj.getIntValue("code")) {
								JSONObject object = obj.getJSONObject("data");
								mViewPagelist = FjsonUtil.parseArray(
										object.getString("flash"),
										NewsPageListBean.class);
								try {
									interval = Integer.parseInt(object
											.getString("interval"));
								} catch (Exception e) {
									interval = 4;
								}
							}
							setFlashData(mViewPagelist);
						}

					}
				});
	}

	private void initFlash() {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The banner height is 0.56 of the screen width, truncated: a 1080 px wide screen gives
		// 604.
		int height = (int) (dm.widthPixels * 0.56);

		LogUtils.i("height-->" + height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		news_viewpage_myroot.setLayoutParams(params);

		topviewAdapter = new TopviewpagerAdapter(activity);
		topviewAdapter.setTid(channelbean.getTid());
		topViewpager.setAdapter(topviewAdapter);
		topViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// The first and last indexes act as wrap entries and are never left showing.
				// Landing on count-1 jumps without animation to 1, and landing on 0 jumps to
				// count-2. With 5 pages, 4 becomes 1 and 0 becomes 3.
				if (index == topviewAdapter.getCount() - 1) {
					topViewpager.setCurrentItem(1, false);
				} else if (index == 0) {
					topViewpager.setCurrentItem(topviewAdapter.getCount() - 2,
							false);
				} else {
					mTextView.setText(topviewAdapter.getBean(index).getTitle());
					viewpage_txt_Molecular.setText(""
							+ topviewAdapter.getPosition(index));
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// A moving finger pauses the auto-advance, and ACTION_UP or any other action resumes it.
		// The listener returns false so the pager still handles the swipe.
		topViewpager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;

				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;

				default:
					isContinue = true;
					break;
				}
				return false;

			}
		});

	}

	@Override
	public void onPause() {
		LogUtils.e(getTitle() + "mika fragment onPause");
		super.onPause();

	}

	private void stopPlay() {
		adapter.stopPlay();// 停止语音播放
	}

	private void setFlashData(List<NewsPageListBean> mViewPagelist) {
		// A null or empty list hides the banner. Otherwise all pending callbacks on viewHandler
		// are removed before a new MyRun is created, so only one advance loop is ever posted.
		if (mViewPagelist != null && mViewPagelist.size() >= 1) {
			news_viewpage_myroot.setVisibility(View.VISIBLE);
			viewHandler.removeCallbacksAndMessages(null);
			// Runnable对象
			switchTask = new MyRun();
			// 首先设置当前item为第1个
			topViewpager.setCurrentItem(0);
			LogUtils.i("mViewPagelist-->" + mViewPagelist.size());
			mTextView.setText(mViewPagelist.get(0).getTitle());
			topviewAdapter.setData(mViewPagelist);
			viewpage_txt_Molecular.setText("1");
			// With more than one entry, the total shown is size minus the two wrap entries, so 5
			// entries display "/3" and the pager starts at index 1. A single entry displays "/1"
			// and stays at index 0.
			if (mViewPagelist.size() > 1) {
				viewpage_txt_Denominator.setText("/"
						+ (mViewPagelist.size() - 2));
				// 循环viewpager
				topViewpager.setCurrentItem(1, false);
			} else {
				viewpage_txt_Denominator.setText("/" + mViewPagelist.size());
			}
			// 需要判断图片个数
			if (topviewAdapter.getListSize() > 1) {
				switchTask.run();
			}
		} else {
			news_viewpage_myroot.setVisibility(View.GONE);
		}
	}

	// 切换产品的Task
	private class MyRun implements Runnable {
		/**
		 * The first call only sets isStart, so the call made from setFlashData does not advance
		 * the pager; the first move comes interval seconds later.
		 */
		private boolean isStart = false;

		@Override
		public void run() {
			// While a finger is dragging, the move is skipped but the task still re-posts itself,
			// so the loop resumes once isContinue is true again.
			if (isContinue && isStart) {

				int current = topViewpager.getCurrentItem();
				int total = topViewpager.getAdapter().getCount();

				// From the last index it jumps to 0 without animation; otherwise it animates to
				// the next index.
				if (total == (current + 1)) {
					topViewpager.setCurrentItem(0, false);
				} else {
					topViewpager.setCurrentItem(current + 1, true);
				}
			} else {
				isStart = true;
			}
			// Re-posts through the switchTask field, so whichever MyRun is current is the one that
			// keeps running.
			viewHandler.postDelayed(switchTask, interval * 1000);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (viewHandler != null) {
			// Removes the banner loop and unregisters from the EventBus so that neither runs after
			// the fragment is gone.
			viewHandler.removeCallbacks(switchTask);
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(VisibleEvent event) {

	}

	public void onEventMainThread(StopAdVideoEvent event) {

		// A play flag of false stops the adapter's banner ad and true resumes it. The adapter
		// check covers events that arrive before the layout request has returned.
		if (!event.isPlay()) {
			if (adapter != null) {
				adapter.stopplaybannerad();
			}
		} else {
			if (adapter != null) {
				adapter.resumeplaybannerad();
			}
		}
	}

	public void onEventMainThread(FontSizeEvent event) {

		if (adapter != null) {
			adapter.setFontSize(event.getFontSize());
		}

	}

	public void onEventMainThread(AddViewCountEvent event) {

		// Acts only for this channel's tid and for counts above zero; the count must be a decimal
		// string. The position indexes adapter data directly, as it was computed in the click
		// handler.
		if (event.getTid().equals(channelbean.getTid())
				&& Integer.parseInt(event.getCount()) > 0) {
			NewsBean nb = adapter.getAdapterData().get(
					event.getPosition());
			nb.setViewcount(event.getCount());
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 更新5次订阅号的消息
	 * 
	 * @param event
	 */
	public void onEventMainThread(DingYue5TimesEvent event) {

		// An empty list is ignored. Otherwise every row that already has a non-empty medianews
		// list gets the event's list.
		if (event.getList().size() > 0) {

			for (int i = 0; i < adapter.getAdapterData().size(); i++) {
				if (adapter.getAdapterData().get(i).getMedianews() != null
						&& adapter.getAdapterData().get(i).getMedianews()
								.size() > 0) {
					adapter.getAdapterData().get(i)
							.setMedianews(event.getList());
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新5次订阅号的消息,取消订阅或者订阅的时候，直接修改其isfocus的值即可，这样UI也不用刷新
	 * 
	 * @param event
	 */
	public void onEventMainThread(DingYueEvent event) {

		// Each medianews entry whose did matches gets isfocus "1" when subscribing and "0"
		// otherwise. notifyDYHDataSetChanged runs once for each match.
		for (int i = 0; i < adapter.getAdapterData().size(); i++) {
			if (adapter.getAdapterData().get(i).getMedianews() != null
					&& adapter.getAdapterData().get(i).getMedianews().size() > 0) {
				for (int j = 0; j < adapter.getAdapterData().get(i)
						.getMedianews().size(); j++) {
					if (event
							.getDid()
							.equals(adapter.getAdapterData().get(i)
									.getMedianews().get(j).getDid())) {
						LogUtils.e("onEventMainThread() in NewsItemFragment");

						if (event.isDingyue()) {
							adapter.getAdapterData().get(i).getMedianews()
									.get(j).setIsfocus("1");
						} else {
							adapter.getAdapterData().get(i).getMedianews()
									.get(j).setIsfocus("0");
						}
						adapter.notifyDYHDataSetChanged();
					}
				}
			}
		}

	}

	public void onEventMainThread(UpdateVoicePlayEvent event) {

		// Applies only when the first row's tid equals the event's tid. The position is a decimal
		// string used directly as an adapter index, and the reading flag follows the play flag.
		if (adapter.getAdapterData() != null
				&& adapter.getAdapterData().size() > 0
				&& adapter.getAdapterData().get(0).getTid()
						.equals(event.getTid())) {
			if (event.isPlay()) {
				adapter.getAdapterData().get(Integer.parseInt(event.getPosition()))
						.setReading(true);
			} else {
				adapter.getAdapterData().get(Integer.parseInt(event.getPosition()))
						.setReading(false);
			}

			adapter.notifyDataSetChanged();
		}
	}

	private boolean withad = true;

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		LogUtils.e("onHiddenChanged:" + hidden);
		// Hiding the fragment fetches the writer list for medianews rows. Showing it again for tid
		// 303 resets the adapter's ad flag while withad is set, then redraws.
		if (hidden) {
			if ("303".equals(channelbean.getTid())) {
			}
			getAnotherList();
		} else {
			if ("303".equals(channelbean.getTid())) {
				if (withad) {
					adapter.setAdadded(false);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		LogUtils.e(getTitle() + "mika fragment onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		LogUtils.e(getTitle() + "mika fragment onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		LogUtils.e(getTitle() + "mika fragment onStop");
		super.onStop();
	}

	private boolean hasStarted = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// Only logs visibility; it triggers no loading.
		super.setUserVisibleHint(isVisibleToUser);
		Log.e("secondFragment", "isVisibleToUser=" + isVisibleToUser
				+ "  position=" + position);
	}

	public void play() {
	}

	public void pause() {
	}

	private boolean visibleadded = false;
	private boolean canadd = true;

	/**
	 * Fetches the writer list and, on code 200, puts it on every row that already has a non-empty
	 * medianews list, the same way the DingYue5TimesEvent handler does. Code 202 and other
	 * unexpected codes show a toast, 201 and 209 do nothing, and a network failure is ignored.
	 */
	private void getAnotherList() {
		LogUtils.e("getServerList");

		RequestParams params = RequestParamsUtils.getParamsNew();
		params.addBodyParameter("siteid", "" + 1);
		if (spu.getUser() != null) {
			params.addBodyParameter("uid", spu.getUser().getUid());
		}
		params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://news-app.example/jhxtapi//api.php?s=/Writer/writerMore", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LogUtils.e("getLIKEDYHList-->" + responseInfo.result);

						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						if (obj != null) {

							switch (obj.getIntValue("code")) {
							case 200:
								List<DingYueHaoBean> list = FjsonUtil
										.parseArray(obj.getString("data"),
												DingYueHaoBean.class);
								for (int i = 0; i < adapter.getAdapterData()
										.size(); i++) {
									if (adapter.getAdapterData().get(i)
											.getMedianews() != null
											&& adapter.getAdapterData().get(i)
													.getMedianews().size() > 0) {
										adapter.getAdapterData().get(i)
												.setMedianews(list);
									}
								}
								adapter.notifyDataSetChanged();
								break;
							case 201:
								break;

							case 202:
								TUtils.toast("已到最后");
								break;

							case 209:

								break;
							default:
								TUtils.toast(obj.getString("msg"));
								break;
							}

						} else {
							TUtils.toast("服务器错误");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
}
