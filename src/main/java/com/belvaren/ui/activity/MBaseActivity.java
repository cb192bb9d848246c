package com.belvaren.ui.activity;

/**
 * Base of the screens that host one fragment or form.
 */
public class MBaseActivity extends BaseActivity {
}
