/*
 * Hosts the forum web page in a WebView and keeps its sign-in state in step with the app account.
 * On start it clears cookies. For a signed-in user with a sync-login URL, it loads that URL first,
 * and loadtimes then makes onPageFinished move on to the forum home page once. startLogin and
 * startQuit repeat this flow on demand; startQuit also posts a logout request and loads the
 * returned URL before the home page. Native code shows a shared progress dialog and the page
 * dismisses it through a JavaScript bridge, while page file inputs are answered with a single
 * photo from a picker.
 */
package com.belvaren.ui.fragments.forum2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.ui.fragments.BaseFragment;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.showwebview.JSForLunTanShare;
import com.belvaren.utils.showwebview.JSForLuntan;
import com.belvaren.utils.showwebview.JSForLuntanDismissDialog;
import com.belvaren.utils.showwebview.JSIForLoginAndQuit;
import com.elrevex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * 论坛--显示论坛的fragment
 */

public class Forum2Fragment extends BaseFragment {

    //论坛首页地址
    private static String forumurl = "https://wsq.news-app.example/plugin.php?app=android&id=iwechat:mindex#firstIn";


    /**
     * Bound by ViewUtils.inject in onCreateView, so it stays null until that runs, which is why
     * all WebView setup waits for onActivityCreated.
     */
    @ViewInject(R.id.fru_sv)
    private WebView fru_sv;
    /**
     * Pending file-input callback from the page, set by the openFileChooser overloads and answered
     * in onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Replaced on every setJsInterface call and handed to the JS dismiss object, so showDialog
     * must run after setJsInterface for the page to be able to close the dialog it shows.
     */
    private CustomProgressDialog dialog;
    /**
     * Drives page chaining in onPageFinished: 1 means the sync-login page just loaded and the home
     * page follows, -2 means a logout page loaded and the home page follows, and any other value
     * loads nothing more.
     */
    private int loadtimes = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frum2_fragment_layout, container, false);
        ViewUtils.inject(this, view);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final WebSettings webSettings = fru_sv.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置js功能
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes of application cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);

        // Online, history and cache are wiped so the forum is fetched fresh; offline, cached
        // copies are used and the network is tried only when nothing is cached.
        if (MyCommonUtil.isNetworkConnected(activity)) {
            fru_sv.clearHistory();
            fru_sv.clearCache(true);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        //设置js交互
        setJsInterface();
        fru_sv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only whether a cookie exists for the finished URL is logged, never the cookie
                // text.
                CookieManager cookieManager = CookieManager.getInstance();
                String CookieStr = cookieManager.getCookie(url);
                LogUtils.e("Cookies present = " + (CookieStr != null));
                super.onPageFinished(view, url);
                // loadtimes: 1 同步登录页加载完, -2 退出页加载完, -1 不再跳转
                if (loadtimes != -1){
                    // Trace for a signed-in user: onActivityCreated sets 0, loads the sync-login
                    // URL and increments to 1; when that page finishes, this branch loads the home
                    // page and moves to 2, so the home page's own finish does nothing.
                    if (loadtimes == 1){
                        fru_sv.loadUrl(forumurl);
                        loadtimes++;
                    }else if (loadtimes == -2){
                        // After sendQuitMessageToServer sets -2, the logout page's finish shows
                        // the dialog, loads the home page and drops to -3, which matches no
                        // branch, so the chain stops.
                        showDialog();
                        fru_sv.loadUrl(forumurl);
                        loadtimes--;
                    }else if (loadtimes == 2){
                    }
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 论坛以外的链接交给浏览器，不在带js接口的页面里打开
                if (!Uri.parse(forumurl).getHost().equals(Uri.parse(url).getHost())) {
                    // Links followed from the page stay in this view only when they share the home
                    // page's host; others, including URLs with no host, go to an external app
                    // through ACTION_VIEW.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Same-host links are loaded here, and true is returned so the WebView does not
                // also handle them.
                view.loadUrl(url);
                return true;
            }
        });


        fru_sv.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Page alerts become toasts; cancelling the result releases the page's alert()
                // call without showing a dialog.
                TUtils.toast(message);
                result.cancel();
                return true;
            }
        });

        // Cookies are cleared before loading, so the sync-login URL and not an earlier session
        // decides who is signed in.
        clearWebViewCache();
        if (spu.getUser() != null) {
            loadtimes = 0;
            showDialog();
            // Only the first sync-login URL is used; with none, loadtimes is -1 and the home page
            // loads directly with no chaining.
            if (spu.getUser().getSynclogin() != null && spu.getUser().getSynclogin().length > 0) {
                fru_sv.loadUrl(spu.getUser().getSynclogin()[0]);
                loadtimes++;
            }else {
                loadtimes = -1;
                fru_sv.loadUrl(forumurl);
            }
        } else {
            loadtimes = -1;
            showDialog();
            fru_sv.loadUrl(forumurl);
        }
    }

    /**
     * 设置js交互
     */
    private void setJsInterface() {
        //设置分享
        JSForLunTanShare jsForLunTanShare = new JSForLunTanShare(activity);
        //设置登录或者注销
        JSIForLoginAndQuit jsinterface = new JSIForLoginAndQuit(activity);
        // The bridge names below are the global objects the page's JavaScript calls, and re-adding
        // them on later calls replaces the earlier objects.
        dialog = CustomProgressDialog.createDialog(activity,false);
        JSForLuntanDismissDialog jsdismiss = new JSForLuntanDismissDialog(dialog);
        fru_sv.addJavascriptInterface(jsdismiss,"dismisspdialog");
        fru_sv.addJavascriptInterface(jsinterface, "loginorquit");
        fru_sv.addJavascriptInterface(jsForLunTanShare, "shareforforum");
        fru_sv.addJavascriptInterface(new JSForLuntan(), "cookieforforum");
    }


    /**
     * 登陆的接口调用
     */
    public void startLogin() {
        // Rebuilds the bridges first so showDialog shows the dialog the page can dismiss; the
        // login chain then follows the same rules as in onActivityCreated, but without clearing
        // cookies.
        setJsInterface();
        showDialog();
        if (spu.getUser() != null) {
            loadtimes = 0;
            if (spu.getUser().getSynclogin() != null && spu.getUser().getSynclogin().length > 0) {

                LogUtils.e("cookieurl loaded");
                fru_sv.loadUrl(spu.getUser().getSynclogin()[0]);
                loadtimes++;
            }else {
                loadtimes = -1;
                fru_sv.loadUrl(forumurl);
            }
        } else {
            loadtimes = -1;
            fru_sv.loadUrl(forumurl);
        }
    }

    /**
     * 显示加载的框
     */
    public void showDialog() {
        // Creates a dialog only when none exists; otherwise it reuses the one bound to the dismiss
        // bridge.
        if (dialog == null){
            dialog = CustomProgressDialog.createDialog(activity,false);
        }
        dialog.setCancelable(false);
        dialog.show();

    }


    /**
     * 移除dialog
     */
    public void disMissDialog() {
        // Does nothing when no dialog exists or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 退出登录的接口调用
     */
    public void startQuit() {
        setJsInterface();
        showDialog();
        sendQuitMessageToServer();
        // Set to -1 at once so page loads that finish while the logout request is pending chain
        // nothing; the success callback may later set -2.
        loadtimes = -1;
        // Cookies are dropped locally while the server request is still running.
        clearWebViewCache();
    }


    /**
     * 退出主登陆账号给服务器发送信息
     */
    private void sendQuitMessageToServer() {
        RequestParams params = new RequestParams();
        // A POST with no parameters; its callbacks run after this method has returned.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://zsapp.city-news.example/jhxtapi//api.php?s=/Userv2/userLoginOut",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("login-failed");
                        TUtils.toast("网络连接中断");
                        // The failure path loads no page, so the dialog is closed here.
                        disMissDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        LogUtils.e("login-success-->"+ responseInfo.result);
                        LogUtils.e("login-success-->https://zsapp.city-news.example/jhxtapi//api.php?s=/Userv2/userLoginOut");
                        final JSONObject object = FjsonUtil
                                .parseObject(responseInfo.result);
                        if (object != null){
                            // Only the first entry of urllist is loaded; a list of two URLs
                            // ignores the second.
                            final List<String> quitarray = FjsonUtil.parseArray(object.getString("urllist"),String.class);
                            if (quitarray != null && quitarray.size() > 0) {
                                LogUtils.e(""+quitarray.get(0));
                                // Set before loadUrl so the logout page's onPageFinished takes the
                                // -2 branch and continues to the home page.
                                loadtimes =-2;
                                showDialog();
                                fru_sv.loadUrl(quitarray.get(0));
                            }else {
                                // An empty or missing list leaves loadtimes at -1, so the home
                                // page loads without further chaining.
                                fru_sv.loadUrl(forumurl);
                            }
                        }

                    }

                });
    }



    /**
     * Adds file-input handling; the anonymous subclass in onActivityCreated adds alert handling on
     * top.
     */
    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            LogUtils.e("onShowFileChooser");
            // The array-based chooser is only logged and left to the default handling; it never
            // sets mUploadMessage.
            return super.onShowFileChooser(webView, filePathCallback,
                    fileChooserParams);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            // The overloads differ only in the arguments the engine passes; each stores the
            // callback for onActivityResult and opens the picker.
            mUploadMessage = uploadMsg;
            choosePicture();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            choosePicture();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            mUploadMessage = uploadMsg;
            choosePicture();
        }
    }


    public void clearWebViewCache() {
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }


    private void choosePicture() {
        // Single-photo picker with the camera and GIFs allowed and preview off; 233 is the request
        // code onActivityResult checks.
        PhotoPicker.builder().
                setPhotoCount(1).
                setShowCamera(true).
                setShowGif(true).
                setPreviewEnabled(false).
                start(activity, Forum2Fragment.this, 233);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Acts only while a page file input is waiting.
        if (null != mUploadMessage) {
            if (resultCode == Activity.RESULT_OK && requestCode == 233) {
                ArrayList<String> list = intent.getStringArrayListExtra("SELECTED_PHOTOS");
                // The first selected path becomes the Uri sent to the page, and the callback is
                // then cleared so it is answered once.
                Uri result = Uri.parse(list.get(0));
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                // Cancelled or unrelated results pass null, which gives the page an empty
                // selection.
                mUploadMessage.onReceiveValue(null);
            }
        }
    }


}
