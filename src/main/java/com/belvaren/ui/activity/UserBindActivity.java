package com.belvaren.ui.activity;

import android.os.Bundle;

import com.belvaren.ui.fragments.AccountFormFragment;
import com.elrevex.R;

/**
 * Binds a new third-party account (extras uid, ucenterid, thirdtype, image) to a phone and
 * password, which logs the user in.
 */
public class UserBindActivity extends MBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host);
        if (savedInstanceState == null) {
            fm.beginTransaction().replace(R.id.host_frame,
                    AccountFormFragment.newInstance(mode(), getIntent().getExtras())).commit();
        }
    }

    protected int mode() {
        return AccountFormFragment.THIRDBIND;
    }
}
