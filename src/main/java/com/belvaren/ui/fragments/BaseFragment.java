package com.belvaren.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;

/**
 * Base of the app's fragments: the host activity, settings, HTTP client and child fragment
 * manager, all ready before onCreateView.
 */
public class BaseFragment extends Fragment {
    protected Activity activity;
    protected SPUtil spu;
    protected HttpUtils httpUtils;
    protected FragmentManager fm;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        spu = SPUtil.getInstance();
        httpUtils = new HttpUtils();
        fm = getChildFragmentManager();
    }
}
