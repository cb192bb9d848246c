package com.belvaren.ui.activity;

/**
 * A web page by its "url".
 */
public class WebViewActivity extends HtmlActivity {
}
