package com.belvaren.ui.activity;

import com.belvaren.ui.fragments.AccountFormFragment;

/**
 * Binds the user's forum account (extras ucenterid, uid, discuzName, password) after a log-in
 * that asked for it, which logs the user in.
 */
public class UcBindActivity extends UserBindActivity {

    @Override
    protected int mode() {
        return AccountFormFragment.UCBIND;
    }
}
