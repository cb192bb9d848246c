package com.belvaren.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belvaren.ui.fragments.LeftFragment_zqzx;
import com.belvaren.ui.fragments.NewsSearchFragment;
import com.belvaren.ui.fragments.forum2.Forum2Fragment;
import com.belvaren.ui.fragments.forum2.ReleaseCardActivity;
import com.belvaren.ui.interfaces.I_ChangeFm;
import com.belvaren.videopart.LittleVideoFragment;
import com.belvaren.videopart.activity.MyVideoActivity;
import com.elrevex.R;

/**
 * The launcher: a side menu (LeftFragment_zqzx) over the page it chooses.
 */
public class MainActivity extends BaseActivity implements I_ChangeFm {
    private DrawerLayout drawer;
    private LeftFragment_zqzx leftFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = (DrawerLayout) findViewById(R.id.main_drawer);
        leftFragment = new LeftFragment_zqzx();
        fm.beginTransaction().replace(R.id.main_left, leftFragment).commit();
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                leftFragment.opened();
            }
        });
        IntentFilter filter = new IntentFilter("com.belvaren.cms.user");
        filter.addAction("com.belvaren.cms.quit");
        registerReceiver(loginQuit, filter);
    }

    /** Log-in and log-out reload the forum page, when it is the page shown. */
    private final BroadcastReceiver loginQuit = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment page = fm.findFragmentById(R.id.main_content);
            if (page instanceof Forum2Fragment && "com.belvaren.cms.user".equals(intent.getAction())) {
                ((Forum2Fragment) page).startLogin();
            } else if (page instanceof Forum2Fragment) {
                ((Forum2Fragment) page).startQuit();
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(loginQuit);
        super.onDestroy();
    }

    @Override
    public void changeFm(int index) {
        Fragment page = null;
        switch (index) {
            case 2:
                page = new LittleVideoFragment();
                break;
            case 4:
                page = new Forum2Fragment();
                break;
            case 5:
                page = new NewsSearchFragment();
                break;
            default:
                // News (0), album (1) and special (3) have no page in this app.
                break;
        }
        if (page != null) {
            fm.beginTransaction().replace(R.id.main_content, page).commit();
        }
        drawer.closeDrawer(Gravity.START, false);
    }

    /** The screens that no page opens: each entry's title is a string, its id its index. */
    private static final int[] MENU_TITLES = {R.string.menu_login, R.string.menu_code, R.string.menu_release, R.string.menu_myvideo};
    private static final Class<?>[] MENU_SCREENS = {LoginActivity.class, CodeActivity.class, ReleaseCardActivity.class, MyVideoActivity.class};
    /** The forum that 发帖 posts in (the other screens read no extras). */
    private static final String FORUM_FID = "2";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < MENU_TITLES.length; i++) {
            menu.add(Menu.NONE, i, i, MENU_TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() < 0 || item.getItemId() >= MENU_SCREENS.length) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, MENU_SCREENS[item.getItemId()]).putExtra("fid", FORUM_FID));
        return true;
    }
}
