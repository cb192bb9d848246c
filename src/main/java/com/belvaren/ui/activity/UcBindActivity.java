package com.belvaren.ui.activity;

import android.os.Bundle;

import com.belvaren.ui.fragments.AccountFormFragment;
import com.elrevex.R;

/**
 * Binds the user's forum account (extras ucenterid, uid, discuzName, password) after a log-in
 * that asked for it, which logs the user in.
 */
public class UcBindActivity extends MBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host);
        if (savedInstanceState == null) {
            fm.beginTransaction().replace(R.id.host_frame,
                    AccountFormFragment.newInstance(AccountFormFragment.UCBIND, getIntent().getExtras())).commit();
        }
    }
}
