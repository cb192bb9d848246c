/*
 * Fills shared fields in onCreate: the activity itself, the SPUtil singleton, a new HttpUtils per
 * screen and the support FragmentManager. Subclasses must call super.onCreate before using any of
 * them, because they are null until then.
 */
package com.belvaren.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;

/**
 * Base of the app's screens: itself as activity, settings, HTTP client and fragment manager.
 */
public class BaseActivity extends AppCompatActivity {
    protected Activity activity;
    protected SPUtil spu;
    protected HttpUtils httpUtils;
    protected FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        spu = SPUtil.getInstance();
        httpUtils = new HttpUtils();
        fm = getSupportFragmentManager();
    }
}
