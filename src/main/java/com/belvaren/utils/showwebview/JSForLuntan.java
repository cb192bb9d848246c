/*
 * Gives forum page JavaScript access to login data; both methods return null when no user is
 * stored, so the page can tell that no one is logged in.
 */
package com.belvaren.utils.showwebview;

import android.webkit.JavascriptInterface;

import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.util.LogUtils;

public class JSForLuntan {


	@JavascriptInterface
	public String[] getCookieArray() {
		LogUtils.e( "getCookieArray");
		if (SPUtil.getInstance().getUser() != null) {
			return SPUtil.getInstance().getUser().getSynclogin();
		} else {
			return null;
		}
	}
	@JavascriptInterface
	public String getCookieString() {
		LogUtils.e( "getCookieString");
		if (SPUtil.getInstance().getUser() != null) {
			// Fixed forum sync-login URLs, comma separated
			return "http://forum.example/api/uc.php?time=1525942729&code=YOUR_SYNC_CODE,http://forum.example:88/default.php?a=synlogin&time=1525942729&code=YOUR_SYNC_CODE";
		} else {
			return null;
		}
	}
}
