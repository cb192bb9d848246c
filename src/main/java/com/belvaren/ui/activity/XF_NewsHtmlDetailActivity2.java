package com.belvaren.ui.activity;

import com.belvaren.utils.showwebview.JSForDetailToDyhDetail;

/**
 * The news detail page (articles, videos, tickers): its script can open a writer's page through
 * the "dyhdetail" bridge.
 */
public class XF_NewsHtmlDetailActivity2 extends HtmlActivity {

    @Override
    protected void initWebView() {
        super.initWebView();
        webView.addJavascriptInterface(new JSForDetailToDyhDetail(this), "dyhdetail");
    }
}
