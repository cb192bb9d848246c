package com.belvaren.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvaren.modle.NewsBean;

/**
 * A news item's web page in a WebView, titled with the item: the "url" extra, or else the page
 * of the "newbean" item.
 */
public class HtmlActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        initWebView();
        NewsBean nb = (NewsBean) getIntent().getSerializableExtra("newbean");
        setTitle(nb.getTitle());
        webView.loadUrl(getUrl(nb));
    }

    /** Sets the WebView up before the page loads. */
    protected void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    protected String getUrl(NewsBean nb) {
        String url = getIntent().getStringExtra("url");
        return url != null ? url : nb.getNewsurl();
    }
}
