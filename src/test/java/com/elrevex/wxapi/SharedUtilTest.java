package com.elrevex.wxapi;

import static com.belvaren.TestUtil.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.belvaren.TestUtil;
import com.belvaren.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharedUtilTest {
    @Rule
    public final TestUtil.Backend backend = new TestUtil.Backend();

    @Test
    public void copyLinkCopiesTheCallersLinkAndTheShareIsCounted() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedUtil.showShares(true, null, "标题", null, "https://app.example/news/7", null, activity, "7");
        TestUtil.choose("复制链接");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://app.example/news/7", cm.getPrimaryClip().getItemAt(0).getText().toString());
        await(() -> backend.server.count("share:7") == 1);

        SharedUtil.showShares(true, null, "标题", null, null, null, activity, null);
        TestUtil.choose("复制链接");
        assertEquals("链接为空", ShadowToast.getTextOfLatestToast());
    }
}
