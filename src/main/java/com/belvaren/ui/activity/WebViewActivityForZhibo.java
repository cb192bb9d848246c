package com.belvaren.ui.activity;

/**
 * A live (html) page by its "url".
 */
public class WebViewActivityForZhibo extends HtmlActivity {
}
