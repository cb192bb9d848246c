package com.belvaren.videopart.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.videopart.MyVideoItemFragment;
import com.elrevex.R;
import com.lidroid.xutils.ViewUtils;

/**
 * Hosts one MyVideoItemFragment titled for the user's own videos.
 */
public class MyVideoActivity extends MBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_video_layout);
        ViewUtils.inject(this);
        MyVideoItemFragment videoItemFragment = MyVideoItemFragment.newInstance(0);
        videoItemFragment.setCid("11");
        videoItemFragment.setTitle("我的视频");
        // fm is inherited from MBaseActivity. Replacing drops a list restored with the screen
        // (after a rotation), so one list shows.
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.myvideo_frame, videoItemFragment);
        ft.commit();
    }
}
