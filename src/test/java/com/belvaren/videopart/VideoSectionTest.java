/*
 * Covers the video page opened from the side menu, against the rule's backend. Its static helpers,
 * reused by the other video tests, start MainActivity on that page, read and tap the tab strip,
 * wait for a page's list to reach a row count, report spinner state and drag a list down. The
 * strip first shows fixed tabs and switches to the server's channels when they arrive. Tests cover
 * the rooms and newspaper under the fixed tabs, a recreated page, the channel tabs, and a room's
 * page with its script bridge, log-in and sharing.
 */
package com.belvaren.videopart;

import static com.belvaren.TestUtil.await;
import static com.belvaren.videopart.MyVideoTest.click;
import static com.belvaren.videopart.MyVideoTest.idle;
import static com.belvaren.videopart.MyVideoTest.row;
import static com.belvaren.videopart.MyVideoTest.text;
import static com.belvaren.videopart.MyVideoTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.belvaren.adapter.NewsFragmentPagerAdapter;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The video page from the side menu: its tabs (fixed, then the server's channels), the newspaper,
 * the TV and radio rooms, a room's page with its bridge, and sharing a room.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSectionTest {
    /**
     * The page URL the first TV room opens and its page's copy-link gives; the bridge hands the
     * user only to pages on this host.
     */
    private static final String ROOM = "https://live.sznews.com/getRoomPlayPage.action?roomID=2001";
    @Rule
    public final TestUtil.Backend backend = new TestUtil.Backend();
    private MainActivity main;

    /** Starts the app and picks 视频 in the side menu. */
    static MainActivity videoPage() {
        // Built without an intent. Idling lets the menu's page switch finish before callers look
        // up its views.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.zq_left_ll_video).performClick();
        idle();
        return main;
    }

    /** The title views of a screen's tab strip (in its navigator's row). */
    private static ViewGroup titles(Activity screen) {
        // The indicator holds a navigator whose first child's first child is the row of title
        // views; tabs() and tab() index into that row in the same order.
        View navigator = ((ViewGroup) screen.findViewById(R.id.my_magic_indicator)).getChildAt(0);
        return (ViewGroup) ((ViewGroup) ((ViewGroup) navigator).getChildAt(0)).getChildAt(0);
    }

    /** The tab titles a screen's tab strip shows. */
    static List<String> tabs(Activity screen) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < titles(screen).getChildCount(); i++) {
            out.add(((TextView) titles(screen).getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** Taps the tab of that title and returns the page it shows. */
    static Fragment tab(Activity screen, String title) {
        // The tab is found by its title's position in the strip, and the page shown is then read
        // from the pager's adapter at the current item.
        click(titles(screen).getChildAt(tabs(screen).indexOf(title)));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.news_pager);
        return ((NewsFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The list of a page, once it holds that many rows. */
    static RecyclerView rows(Fragment page, final int rows) throws Exception {
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_videolist_id);
        // Waits for an exact count, so a list that passes the count without stopping on it never
        // matches.
        await(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** The TV rooms, from the server's 直播 channel. */
    private RecyclerView tvRooms() throws Exception {
        main = videoPage();
        await(() -> tabs(main).contains("直播"));
        return rows(tab(main, "直播"), 3);
    }

    /** Whether the list's refresh layout still shows its header or footer spinner. */
    static boolean spinning(View list) {
        // Child 0 is skipped as the list itself; any other visible child counts as a spinner still
        // showing.
        ViewGroup layout = (ViewGroup) list.getParent();
        for (int i = 1; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pullDown(RecyclerView list) {
        // Scrolls to the top and idles, so the drag starts with the list at its top.
        list.scrollToPosition(0);
        idle();
        View layout = (View) list.getParent();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at y 10, then move and up at y 300, all at x 10: a 290-pixel drag downward,
            // sent to the refresh layout rather than the list.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 300, 0));
        }
    }

    @Test
    public void theFixedTabsListTheRoomsAndThePaperAndStayWithoutTheChannels() throws Exception {
        // The channels' host is down: only its request fails.
        System.setProperty("http.nonProxyHosts", "api.example");
        main = videoPage();
        assertEquals(Arrays.asList("报纸", "电视", "广播"), tabs(main));
        // The TV tab's three rooms show the status labels 直播中, 回放 and 预告, and the 预告 row hides its
        // play icon.
        final RecyclerView tv = rows(tab(main, "电视"), 3);
        assertEquals("深圳新闻联播", text(tv, 0, R.id.little_video_item_title));
        assertEquals("直播中", text(tv, 0, R.id.live_status_tv));
        assertEquals("1268人气", text(tv, 0, R.id.live_list_item_peonum));
        assertEquals("回放", text(tv, 1, R.id.live_status_tv));
        assertEquals("预告", text(tv, 2, R.id.live_status_tv));
        assertEquals(View.GONE, row(tv, 2, R.id.live_play_iv).getVisibility());

        // A new room of category 2 added to the server shows up as the fourth TV row after a
        // pull-down.
        JSONObject room = JSONObject.parseObject("{\"roomID\":\"2004\",\"categoryId\":\"2\",\"roomTitle\":\"午间新闻\",\"status\":0}");
        backend.server.data().getJSONObject("live").getJSONArray("rooms").add(room);
        pullDown(tv);
        await(() -> tv.getAdapter().getItemCount() == 4);
        assertEquals("午间新闻", text(tv, 3, R.id.little_video_item_title));

        assertEquals("早安深圳广播", text(rows(tab(main, "广播"), 2), 0, R.id.little_video_item_title));

        QiaoBaoNewsPaperFragment paper = (QiaoBaoNewsPaperFragment) tab(main, "报纸");
        final ListView articles = (ListView) paper.getView().findViewById(R.id.qiaobao_newspaper_list);
        await(() -> articles.getCount() == 3);
        // Idling lays out the article rows, so getChildAt(0) has a view to click.
        idle();
        articles.performItemClick(articles.getChildAt(0), 0, 0);
        Activity article = TestUtil.next(main);
        assertEquals(XF_NewsHtmlDetailActivity2.class, article.getClass());
        WebView web = (WebView) ((ViewGroup) article.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://app.example/paper/p1.html", shadowOf(web).getLastLoadedUrl());
        // The fixed tabs are still shown after all this, since the channel request failed.
        assertEquals(Arrays.asList("报纸", "电视", "广播"), tabs(main));
    }

    @Test
    public void aRecreatedPageKeepsThreeTabsAndAFailedReloadOfTheRoomsEnds() throws Exception {
        System.setProperty("http.nonProxyHosts", "api.example");
        main = videoPage();
        // Detaching and reattaching the page fragment rebuilds its view, and the tabs must come
        // back as the same three rather than being added again.
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        idle();
        assertEquals(Arrays.asList("报纸", "电视", "广播"), tabs(main));

        RecyclerView tv = rows(tab(main, "电视"), 3);
        RecyclerView radio = rows(tab(main, "广播"), 2);
        // Port 1 makes the rooms' reload fail; each pull-down must toast 网络连接失败 and hide its
        // spinner.
        System.setProperty("https.proxyPort", "1");
        for (RecyclerView rooms : new RecyclerView[]{tv, radio}) {
            ShadowToast.reset();
            pullDown(rooms);
            toast("网络连接失败");
            assertFalse(spinning(rooms));
        }
    }

    @Test
    public void theServersChannelsReplaceTheFixedTabs() throws Exception {
        main = videoPage();
        await(() -> tabs(main).equals(Arrays.asList("推荐", "小视频", "直播")));
        // 推荐 becomes a list page, 小视频 a grid page, and 直播 lists the TV rooms.
        assertEquals(ListVideoItemFragment.class, tab(main, "推荐").getClass());
        assertEquals(VideoItemFragment.class, tab(main, "小视频").getClass());
        assertEquals("深圳新闻联播", text(rows(tab(main, "直播"), 3), 0, R.id.little_video_item_title));
    }

    @Test
    public void aRoomPageGivesTheUserToItsScriptAndReloadsOnLogIn() throws Exception {
        row(tvRooms(), 0, R.id.item_littlevideo_outlist_root).performClick();
        Activity room = TestUtil.next(main);
        assertEquals(HtmlActivityForZhibo.class, room.getClass());
        final WebView web = (WebView) ((ViewGroup) room.findViewById(R.id.webview_id)).getChildAt(0);
        assertEquals(ROOM, shadowOf(web).getLastLoadedUrl());
        // The test reports the page start itself. The bridge answers from that page's URL, and
        // with no user logged in it gives code 209 with empty data.
        shadowOf(web).getWebViewClient().onPageStarted(web, ROOM, null);
        HtmlActivityForZhibo bridge = (HtmlActivityForZhibo) shadowOf(web).getJavascriptInterface("jzAppLive");
        assertEquals("{\"code\":\"209\",\"msg\":\"暂无数据\",\"data\":[]}", bridge.getUserInfo());

        // A link in the page leads away; the log-in asked for brings the room's page back.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://live.sznews.com/other.html");
        // gotoLogin toasts 请登录 and starts LoginActivity. A successful log-in then brings the
        // WebView back to the room's URL, even though a link had led away.
        bridge.gotoLogin();
        idle();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        Activity login = TestUtil.next(room);
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.login_uname_id)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_passwd_id)).setText("123456");
        login.findViewById(R.id.login_login_bt).performClick();
        await(() -> ROOM.equals(shadowOf(web).getLastLoadedUrl()));
        // Once the room's page starts again, the bridge returns the stored user's uid and the user
        // name typed at log-in.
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
        RecyclerView tv = tvRooms();
        // The row's more menu copies a share link on a different host from the page URL the room
        // opens.
        click(row(tv, 0, R.id.live_list_item_more));
        TestUtil.choose("复制链接");
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://live.example/getRoomPlayPage.action?roomID=2001", cm.getPrimaryClip().getItemAt(0).getText().toString());

        row(tv, 0, R.id.item_littlevideo_outlist_root).performClick();
        Activity room = TestUtil.next(main);
        click(room.findViewById(R.id.newdetail_share));
        TestUtil.choose("复制链接");
        assertEquals(ROOM, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Sharing through the 微信 choice from the room's page toasts success, and the server then
        // counts one shareActival for this device's id.
        click(room.findViewById(R.id.newdetail_share));
        TestUtil.choose("微信");
        idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        String device = MyCommonUtil.getMyUUID(main);
        await(() -> backend.server.count("shareActival:" + device) == 1);
    }
}
