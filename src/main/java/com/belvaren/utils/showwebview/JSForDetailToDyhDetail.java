/*
 * Serves as a JavaScript bridge for a WebView page. The page calls goForMediaList with an id,
 * which is stored on the shared bean and then sent as "uid" in a POST request, along with the
 * logged-in user's id when there is one and a device id. When the response's "data" field parses
 * into a DingYueHaoBean, that object replaces the field and is passed as the "bean" extra to
 * DingYueHaoDetailActivity. A missing or unparsable response shows a server-error toast, and a
 * failed request shows a network toast.
 */
package com.belvaren.utils.showwebview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class JSForDetailToDyhDetail {
	private Activity activity;
	protected HttpUtils httpUtils;
	private DingYueHaoBean bean;

	public JSForDetailToDyhDetail(Activity activity) {
		this.activity = activity;
		httpUtils = new HttpUtils();
		bean = new DingYueHaoBean();
	}
	@JavascriptInterface
	public void goForMediaList(String did,String tid) {
		bean.setDid(did);
		getDyhBean();
	}
	private void getDyhBean() {
		LogUtils.e("getDYHBean");
		RequestParams params = RequestParamsUtils.getParamsNew();
		params.addBodyParameter("uid", bean.getDid());
		// "nowuid" is added only for a logged-in user, so anonymous requests carry just uid and
		// device.
		if(SPUtil.getInstance().getUser()!=null) {
			params.addBodyParameter("nowuid", SPUtil.getInstance().getUser().getUid());
		}
		params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Writer/writerInfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("getDYHBean-->"+responseInfo.result);
						JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
						// A response that fails to parse and one with no usable "data" both end in
						// the same server-error toast.
						DingYueHaoBean data = obj == null ? null : FjsonUtil.parseObject(obj
										.getString("data"),
										DingYueHaoBean.class);
						if (data != null) {
							// The server's bean replaces the field, so a later call sets its did
							// on this returned object.
							bean  = data;
							Intent intent = new Intent();
							intent.putExtra("bean",bean);
							intent.setClass(activity,DingYueHaoDetailActivity.class);
							activity.startActivity(intent);
						} else {
							TUtils.toast("服务器错误");
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("DYHBean get error");
						TUtils.toast("网络连接中断");
					}
				});
	}

}
