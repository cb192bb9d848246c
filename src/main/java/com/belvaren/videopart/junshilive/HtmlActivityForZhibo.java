/*
 * Hosts a live-room web page in a WebView and connects it to the app's login state. onCreate
 * builds the room page address from the "roomId" extra, sets up the back and share buttons,
 * configures the WebView and loads the page. The page callbacks record the current address, and
 * the JavaScript bridge methods check that address before handing out user details. A broadcast
 * receiver reloads the room page whenever one of three login-related actions arrives, so the page
 * can ask for user details again. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.belvaren.videopart.junshilive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MBaseActivityForH5HasSwiper;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.TUtils;
import com.elrevex.R;
import com.elrevex.wxapi.SharedUtil;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class HtmlActivityForZhibo extends MBaseActivityForH5HasSwiper {
    private WebView webView;
    private LinearLayout news_detail_bak;
    private RelativeLayout newdetail_share;
    private String url;
    private LiveItemBean bean;
    private LoginQuitBR br;
    /**
     * Written by onPageStarted and read by getUserInfo, which the WebView calls on its own bridge
     * thread; volatile makes the latest page address visible across those threads.
     */
    private volatile String currentPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_for_zhibo);
        Intent innten = getIntent();
        String roomid = innten.getStringExtra("roomId");
        // A missing "roomId" extra gives null, which string concatenation turns into the text
        // "null" inside the address.
        url = "https://live.sznews.com/getRoomPlayPage.action?roomID=" + roomid;
        bean = (LiveItemBean) innten.getSerializableExtra("bean");

        br = new LoginQuitBR();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belvaren.cms.quit");
        filter.addAction("com.belvaren.cms.user");
        filter.addAction("com.belvaren.cms.quit.login");
        // LoginQuitBR handles all three actions the same way: it reloads the room page.
        registerReceiver(br, filter);
        this.setBRPriority(10);

        news_detail_bak = (LinearLayout) findViewById(R.id.news_detail_bak);
        newdetail_share = (RelativeLayout) findViewById(R.id.newdetail_share);


        webView = (WebView) findViewById(R.id.webview_id);
        news_detail_bak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back through the WebView's own history first, and closes the activity only
                // when no earlier page is left.
                if (webView.canGoBack())
                    webView.goBack();
                else finish();
            }
        });

        newdetail_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("click share");
                // Shares the room address built in onCreate, not the page currently shown, and
                // does nothing when no "bean" extra was passed.
                if (bean != null)
                    SharedUtil.showShares(true, null, bean.getRoomTitle(), bean.getRoomDescription(), url, bean.getRoomPic(), activity, "");
            }
        });


        WebSettings webSettings = webView.getSettings();
        String userAgentStr = webSettings.getUserAgentString();
        LogUtils.e("useragent:" + userAgentStr);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        // Online, normal cache rules apply; offline, cached copies are used even if stale, and the
        // network is tried only when nothing is cached.
        if (MyCommonUtil.isNetworkConnected(activity)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView; returning true tells the WebView the load
                // was handled here, so no outside browser opens.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                // Recorded as the page starts loading, so getUserInfo checks the page that is
                // actually loading rather than the previous one.
                currentPageUrl = s;
                super.onPageStarted(view, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

            }

        });

        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // "jzAppLive".
        webView.addJavascriptInterface(this, "jzAppLive");

        webView.loadUrl(url);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public class LoginQuitBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.belvaren.cms.user")) {
                webView.loadUrl(url);
            } else if (action.equals("com.belvaren.cms.quit")) {
                webView.loadUrl(url);
                LogUtils.i("setquit");
            } else if (action.equals("com.belvaren.cms.quit.login")) {
                webView.loadUrl(url);
                LogUtils.i("setquitlogin");
            }
        }
    }

    @JavascriptInterface
    public String getUserInfo() {
        String userinfo = "{\"code\":\"209\",\"msg\":\"暂无数据\",\"data\":[]}";
        // User details are returned only when someone is logged in and the current page passes
        // isLivePage; otherwise the 209 reply with an empty data array is kept.
        if (spu.getUser() != null && isLivePage(currentPageUrl)) {
            // Each value goes through JSON.toJSONString so it is quoted and escaped; the + ""
            // first turns a null field into the text "null".
            userinfo = "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"uid\":" + JSON.toJSONString(spu.getUser().getUid() + "") + ",\"username\":" + JSON.toJSONString(spu.getUser().getUsername() + "") + ",\"avatar_path\":" + JSON.toJSONString(spu.getUser().getAvatar_path() + "") + "}}";
        }

        LogUtils.e(userinfo);
        return userinfo;
    }

    /**
     * True only for an https page whose host equals the room address's host, ignoring case. For
     * example, the same host over http gives false, any other host over https gives false, and a
     * null page address gives false.
     */
    private boolean isLivePage(String pageUrl) {
        if (pageUrl == null || url == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        String liveHost = Uri.parse(url).getHost();
        return "https".equalsIgnoreCase(page.getScheme())
                && liveHost != null && liveHost.equalsIgnoreCase(page.getHost());
    }

    @JavascriptInterface
    public String getUserAgent() {
        // A fixed marker string the page can read to tell that it is running inside this app.
        return "jzapp/livepage";
    }

    @JavascriptInterface
    public void gotoLogin() {
        TUtils.toast("请登录");
        Intent intent = new Intent(activity, LoginActivity.class);
        startActivity(intent);
        AAnim.ActivityStartAnimation(activity);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (br != null) {
            unregisterReceiver(br);
        }
        unregistBR();
    }
}
