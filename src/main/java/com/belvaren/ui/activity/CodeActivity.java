/*
 * Switches code_frame between two fragments through two tabs and marks the chosen tab selected.
 * showMyCode runs at start, on the my tab, and on any SHOW broadcast. The receiver is registered
 * in onCreate and unregistered in onDestroy, so it lives only as long as the screen. Each switch
 * replaces the frame with a new fragment instance, so the previous fragment's state is dropped.
 */
package com.belvaren.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.belvaren.ui.fragments.InputCodeFragment;
import com.belvaren.ui.fragments.MyCodeFragment;
import com.elrevex.R;

/**
 * Invitation codes: my code, and entering another's. A SHOW broadcast switches to my code.
 */
public class CodeActivity extends MBaseActivity implements View.OnClickListener {
    public static final String SHOW = "com.belvaren.cms.code.show";
    private final BroadcastReceiver showReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMyCode();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_activity);
        findViewById(R.id.code_tab_my).setOnClickListener(this);
        findViewById(R.id.code_tab_input).setOnClickListener(this);
        registerReceiver(showReceiver, new IntentFilter(SHOW));
        showMyCode();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.code_tab_my) {
            showMyCode();
        } else {
            findViewById(R.id.code_tab_my).setSelected(false);
            findViewById(R.id.code_tab_input).setSelected(true);
            fm.beginTransaction().replace(R.id.code_frame, InputCodeFragment.newInstance()).commit();
        }
    }

    private void showMyCode() {
        findViewById(R.id.code_tab_my).setSelected(true);
        findViewById(R.id.code_tab_input).setSelected(false);
        fm.beginTransaction().replace(R.id.code_frame, MyCodeFragment.newInstance()).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pair with the registerReceiver call in onCreate; without it the receiver would leak
        // along with the activity.
        unregisterReceiver(showReceiver);
    }
}
