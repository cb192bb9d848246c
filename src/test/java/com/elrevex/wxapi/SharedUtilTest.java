package com.elrevex.wxapi;

import static com.belvaren.TestUtil.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;

import com.belvaren.ui.activity.MainActivity;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharedUtilTest {
    private final BackendServer server = new BackendServer();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private static void choose(String entry) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (entry.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
    }

    @Test
    public void copyLinkCopiesTheCallersLinkAndTheShareIsCounted() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedUtil.showShares(true, null, "标题", null, "https://app.example/news/7", null, activity, "7");
        choose("复制链接");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://app.example/news/7", cm.getPrimaryClip().getItemAt(0).getText().toString());
        await(() -> server.count("share:7") == 1);

        SharedUtil.showShares(true, null, "标题", null, null, null, activity, null);
        choose("复制链接");
        assertEquals("链接为空", ShadowToast.getTextOfLatestToast());
    }
}
