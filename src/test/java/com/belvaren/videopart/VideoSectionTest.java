package com.belvaren.videopart;

import static com.belvaren.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.TestUtil;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity2;
import com.belvaren.ui.fragments.QiaoBaoNewsPaperFragment;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.videopart.junshilive.HtmlActivityForZhibo;
import com.elrevex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The video section's tabs: the newspaper, TV and radio rooms, a room's page with its bridge, sharing a room. */
@RunWith(RobolectricTestRunner.class)
public class VideoSectionTest {
    private static final String ROOM = "https://live.sznews.com/getRoomPlayPage.action?roomID=2001";
    @Rule
    public final TestUtil.Backend backend = new TestUtil.Backend();
    private MainActivity main;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page shown in the app's content area, once it lists that many rows. */
    private RecyclerView show(Fragment page, final int rows) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, page).commitNow();
        if (!(page instanceof LiveListFragment)) {
            ((LiveListFragment1) page).init();
        }
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_videolist_id);
        await(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pullDown(RecyclerView list) {
        list.scrollToPosition(0);
        idle();
        View layout = (View) list.getParent();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 300, 0));
        }
    }

    private static JSONObject room(String id, String categoryId, String title) {
        JSONObject room = new JSONObject();
        room.put("roomID", id);
        room.put("categoryId", categoryId);
        room.put("roomTitle", title);
        room.put("roomDescription", title);
        room.put("status", 0);
        room.put("playNum", "1");
        return room;
    }

    @Test
    public void theNewspaperTabListsTheDaysArticlesAndOpensOne() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QiaoBaoNewsPaperFragment paper = new QiaoBaoNewsPaperFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, paper).commitNow();
        paper.init();
        final ListView list = (ListView) paper.getView().findViewById(R.id.qiaobao_newspaper_list);
        await(() -> list.getCount() == 3);
        idle();
        assertEquals("头版：城市更新计划公布", ((TextView) list.getChildAt(0).findViewById(R.id.newsitem_title)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity article = TestUtil.next(main);
        assertEquals(XF_NewsHtmlDetailActivity2.class, article.getClass());
        assertEquals("https://app.example/paper/p1.html", shadowOf((WebView) ((ViewGroup) article.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void tvAndRadioListTheirRoomsAndPullDownReloads() throws Exception {
        RecyclerView tv = show(LiveListFragment.newInstance(0), 3);
        assertEquals("深圳新闻联播", text(tv, 0, R.id.little_video_item_title));
        assertEquals("直播中", text(tv, 0, R.id.live_status_tv));
        assertEquals("1268人气", text(tv, 0, R.id.live_list_item_peonum));
        assertEquals("回放", text(tv, 1, R.id.live_status_tv));
        assertEquals("预告", text(tv, 2, R.id.live_status_tv));
        assertEquals(View.GONE, row(tv, 2).findViewById(R.id.live_play_iv).getVisibility());

        backend.server.data().getJSONObject("live").getJSONArray("rooms").add(room("2004", "2", "午间新闻"));
        pullDown(tv);
        await(() -> tv.getAdapter().getItemCount() == 4);
        assertEquals("深圳新闻联播", text(tv, 0, R.id.little_video_item_title));
        assertEquals("午间新闻", text(tv, 3, R.id.little_video_item_title));

        RecyclerView radio = show(LiveListFragment1.newInstance(1), 2);
        assertEquals("早安深圳广播", text(radio, 0, R.id.little_video_item_title));
    }

    @Test
    public void aRoomPageGivesTheUserToItsScriptAndReloadsOnLogIn() throws Exception {
        RecyclerView tv = show(LiveListFragment.newInstance(0), 3);
        row(tv, 0).performClick();
        Activity room = TestUtil.next(main);
        assertEquals(HtmlActivityForZhibo.class, room.getClass());
        WebView web = (WebView) ((ViewGroup) room.findViewById(R.id.webview_id)).getChildAt(0);
        assertEquals(ROOM, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageStarted(web, ROOM, null);
        HtmlActivityForZhibo bridge = (HtmlActivityForZhibo) shadowOf(web).getJavascriptInterface("jzAppLive");
        assertEquals("{\"code\":\"209\",\"msg\":\"暂无数据\",\"data\":[]}", bridge.getUserInfo());

        // A link in the page leads away; the log-in asked for brings the room's page back.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://live.sznews.com/other.html");
        bridge.gotoLogin();
        idle();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        Activity login = TestUtil.next(room);
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.login_uname_id)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_passwd_id)).setText("123456");
        login.findViewById(R.id.login_login_bt).performClick();
        await(() -> ROOM.equals(shadowOf(web).getLastLoadedUrl()));
        shadowOf(web).getWebViewClient().onPageStarted(web, ROOM, null);
        JSONObject user = JSONObject.parseObject(bridge.getUserInfo()).getJSONObject("data");
        assertEquals(SPUtil.getInstance().getUser().getUid(), user.getString("uid"));
        assertEquals("zhangsan", user.getString("username"));

        // Another site's page in the same view is not given the user.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/", null);
        assertEquals("209", JSONObject.parseObject(bridge.getUserInfo()).getString("code"));
    }

    @Test
    public void aRoomIsSharedFromItsRowAndItsPage() throws Exception {
        RecyclerView tv = show(LiveListFragment.newInstance(0), 3);
        row(tv, 0).findViewById(R.id.live_list_item_more).performClick();
        TestUtil.choose("复制链接");
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://live.example/getRoomPlayPage.action?roomID=2001", cm.getPrimaryClip().getItemAt(0).getText().toString());

        row(tv, 0).performClick();
        Activity room = TestUtil.next(main);
        room.findViewById(R.id.newdetail_share).performClick();
        TestUtil.choose("复制链接");
        assertEquals(ROOM, cm.getPrimaryClip().getItemAt(0).getText().toString());
        room.findViewById(R.id.newdetail_share).performClick();
        TestUtil.choose("微信");
        idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        String device = MyCommonUtil.getMyUUID(main);
        await(() -> backend.server.count("shareActival:" + device) == 1);
    }
}
