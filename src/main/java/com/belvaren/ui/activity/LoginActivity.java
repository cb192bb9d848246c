package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belvaren.ui.fragments.AccountFormFragment;
import com.belvaren.ui.fragments.LoginFragment;
import com.elrevex.R;

/**
 * Hosts the log-in page and the register, find-password and phone-binding pages it leads to.
 */
public class LoginActivity extends MBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host);
        if (savedInstanceState == null) {
            fm.beginTransaction().replace(R.id.host_frame, new LoginFragment()).commit();
        }
    }

    public void toRegisterFm() {
        show(AccountFormFragment.newInstance(AccountFormFragment.REGISTER, null));
    }

    public void toFindbackpwdFm() {
        show(AccountFormFragment.newInstance(AccountFormFragment.FINDPWD, null));
    }

    public void tothirdbindFm(String flag, String uid, String mobile, String pwd) {
        Bundle extras = new Bundle();
        extras.putString("flag", flag);
        extras.putString("uid", uid);
        extras.putString("mobile", mobile);
        extras.putString("password", pwd);
        show(AccountFormFragment.newInstance(AccountFormFragment.BINDMOBILE, extras));
    }

    private void show(Fragment page) {
        fm.beginTransaction().replace(R.id.host_frame, page).addToBackStack(null).commit();
    }

    /** A third-party account bound in UserBindActivity logs the user in: the log-in is done. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
