/*
 * Drives the news search through MainActivity's side menu against the rule's backend. search()
 * builds a fresh activity and keeps its result list in fields that the other helpers read, so it
 * must run first in each test. Results arrive from background replies, so the helpers advance the
 * paused main looper and poll. Tests cover paging to the end, an empty result, the screen each
 * result type opens, a font-size event posted before the list exists, and a failed page being
 * asked for again.
 */
package com.belvaren.videopart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.AppStart;
import com.belvaren.TestUtil;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.event.FontSizeEvent;
import com.belvaren.ui.activity.HtmlActivity;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.ui.activity.WebViewActivity;
import com.belvaren.ui.activity.WebViewActivityForZhibo;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity2;
import com.belvaren.ui.activity.ZhuanTiActivityNew;
import com.belvaren.utils.showwebview.JSForDetailToDyhDetail;
import com.elrevex.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SearchNewsItemFragmentTest {
    @Rule
    public final TestUtil.Backend backend = new TestUtil.Backend();
    /**
     * Both fields are replaced by every search() call, so after a second search they point at the
     * new activity and its list.
     */
    private MainActivity main;
    private ListView list;

    /** The side menu's 搜索, then a search for keyword. */
    private void search(String keyword) {
        // Starts MainActivity with the package's own launch intent, as the launcher would; setup()
        // takes it through create, start and resume.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.elrevex");
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Opens the search screen from the side menu. Idling lets the posted screen change finish
        // before the field below is looked up.
        main.findViewById(R.id.zq_left_ll_search).performClick();
        idle();
        ((EditText) main.findViewById(R.id.news_search_et)).setText(keyword);
        main.findViewById(R.id.news_search_bt).performClick();
        idle();
        // The pull-to-refresh wrapper holds the real ListView, which rows() and open() work on.
        list = ((PullToRefreshListView) main.findViewById(R.id.news_item_sv)).getRefreshableView();
    }

    private static void idle() {
        // Runs every main-looper task due within the next 100 ms of Robolectric's paused clock,
        // which delivers replies posted from background threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Idles before each check, so replies posted since the last check are delivered before
        // done looks at the views.
        TestUtil.await(() -> {
            idle();
            return done.call();
        });
    }

    /** Lets background replies land for a while (for outcomes that show nothing). */
    private static void settle() throws Exception {
        // Forty rounds of a 100 ms idle and a 25 ms real sleep give background threads about one
        // second of real time and four seconds of looper time to answer.
        for (int i = 0; i < 40; i++) {
            idle();
            Thread.sleep(25);
        }
    }

    private int rows() {
        // The list holds one extra view before the results and one after, so 17 views mean 15
        // results; open() skips the leading view the same way.
        return list.getCount() - 2;
    }

    /** Taps result row (0-based) and brings up the screen it starts. */
    private Activity open(int row) throws Exception {
        // Adapter position row + 1 skips the leading view, so row 0 is the first result. The row
        // view is built fresh from the adapter, because rows that are off screen have no child
        // view.
        list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, row + 1);
        return started(main);
    }

    private static Activity started(Activity from) throws Exception {
        // Waits until the tapped item has asked for an activity, then hands the request to
        // TestUtil.next.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return TestUtil.next(from);
    }

    private static WebView webView(Activity activity) {
        // These screens put a WebView directly as the first child of android.R.id.content.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void searchPagesToTheEnd() throws Exception {
        search("深圳");
        await(() -> rows() == 15);
        assertEquals("深圳地铁新线今日开通", ((NewsBean) list.getItemAtPosition(1)).getTitle());
        // Pulling up (true) asks for the next page: 15 results become 17, and a third pull only
        // raises the 已到最后 toast. Pulling down (false) reloads from the first page, back to 15.
        AppStart.pull(list, true);
        await(() -> rows() == 17);
        // Cleared so the await below can only match a toast raised by the next pull.
        ShadowToast.reset();
        AppStart.pull(list, true);
        await(() -> "已到最后".equals(ShadowToast.getTextOfLatestToast()));
        AppStart.pull(list, false);
        await(() -> rows() == 15);

        // A keyword with no match gives nothing to wait for, so settle() allows time for the reply
        // before checking that the list stayed empty.
        search("无此词");
        settle();
        assertEquals(0, rows());
    }

    @Test
    public void resultsCountAViewAndOpenTheirScreen() throws Exception {
        search("深圳");
        await(() -> rows() == 15);
        // Opening row 0 loads its page in the detail's WebView, and once the reply lands the list
        // row reads 121阅读.
        Activity detail = open(0);
        assertEquals(XF_NewsHtmlDetailActivity2.class, detail.getClass());
        assertEquals("https://news-app.example/news/101.html", shadowOf(webView(detail)).getLastLoadedUrl());
        await(() -> "121阅读".equals(((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.newsitem_viewcount)).getText().toString()));

        // The detail page's script reaches the app through the dyhdetail bridge. goForMediaList
        // with an unknown writer only toasts the server error, while w2 starts that writer's page.
        JSForDetailToDyhDetail dyh = (JSForDetailToDyhDetail) shadowOf(webView(detail)).getJavascriptInterface("dyhdetail");
        dyh.goForMediaList("w9", "1"); // a writer the server has no data for
        await(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
        dyh.goForMediaList("w2", "1");
        assertEquals("湾区财经", ((TextView) started(detail).findViewById(R.id.dyh_detail_name)).getText().toString());

        // Each entry is a result row, the screen its type opens and the URL that screen's WebView
        // loads. Rows 4 and 5 are not covered, and row 9 opens a writer page instead.
        Object[][] screens = {
                {1, NewsAlbumActivity.class, "https://share.newsportal.example/shenzhen/index.php?s=/Public/photoview/id/a102"},
                {2, HtmlActivity.class, "https://news-app.example/live/103.html"},
                {3, ZhuanTiActivityNew.class, "https://news-app.example/special/104.html"},
                {6, WebViewActivityForZhibo.class, "https://news-app.example/h5/107.html"},
                {7, HtmlActivity.class, "https://news-app.example/live/108.html"},
                {8, WebViewActivity.class, "https://news-app.example/news/109.html"}};
        for (Object[] screen : screens) {
            Activity opened = open((Integer) screen[0]);
            assertEquals(screen[1], opened.getClass());
            assertEquals(screen[2], shadowOf(webView(opened)).getLastLoadedUrl());
        }
        assertEquals("深圳观察", ((TextView) open(9).findViewById(R.id.dyh_detail_name)).getText().toString());
    }

    @Test
    public void aFontSizeBeforeTheListIsBuiltIsTakenWithoutError() throws Exception {
        // Holding the stand-in keeps the channel's type request, and so the list, pending.
        synchronized (backend.server) {
            // search() runs inside the lock, so the font-size event is posted while the list is
            // still unbuilt.
            search("深圳");
            EventBus.getDefault().post(new FontSizeEvent());
        }
        // EventBus logs a subscriber that throws under the tag Event, with a message starting
        // Could not dispatch; no such line may appear.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Event")) {
            assertFalse(item.msg, item.msg.startsWith("Could not dispatch"));
        }
        // Once the lock is released, the pending request completes and the list still fills to 15.
        await(() -> rows() == 15);
    }

    @Test
    public void aFailedPullUpRetriesTheSamePage() throws Exception {
        search("深圳");
        await(() -> rows() == 15);
        // Saves the proxy port and points it at port 1, so the next page request fails; the saved
        // value is put back before the retry.
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        AppStart.pull(list, true);
        settle();
        // The failed pull leaves the 15 rows as they were.
        assertEquals(15, rows());
        System.setProperty("https.proxyPort", port);
        // With 15 results per page and 17 in all, only a repeat of page two can reach 17. Had the
        // failed pull moved the page counter on, this pull would find no more results.
        AppStart.pull(list, true);
        await(() -> rows() == 17);
    }
}
