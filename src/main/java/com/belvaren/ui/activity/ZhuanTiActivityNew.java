package com.belvaren.ui.activity;

/**
 * A special topic's page.
 */
public class ZhuanTiActivityNew extends HtmlActivity {
}
