/*
 * Lets page JavaScript open the app's share dialog, passing only the page's title and URL through
 * to SharedUtil.
 */
package com.belvaren.utils.showwebview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.elrevex.wxapi.SharedUtil;

public class JSForLunTanShare {
	private Activity context;

	public JSForLunTanShare(Activity context) {
		this.context = context;
	}
	@JavascriptInterface
	public void doShare(String title,String url) {
		SharedUtil.showShares(true,null,title,null,url,null,context,null);
	}
}
