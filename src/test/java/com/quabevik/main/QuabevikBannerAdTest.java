/*
 * Exercises the banner ad SDK inside a bare host activity against the backend rule's server, whose
 * request counters the tests read. show builds and loads an ad whose listener, log and loadover
 * callbacks all append to one events list, so the order and count of callbacks can be asserted.
 * AdHost.until drives time, surfaces and SDK threads until a condition holds. tearDown destroys
 * every ad and resets the static QuabevikManager flags so that no setting carries into the next
 * test.
 */
package com.quabevik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.TestUtil;
import com.xxx.banner.AdBannerView;
import com.xxx.device.DeviceUtils;
import com.xxx.device.FileCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The ad SDK as a host app uses it, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuabevikBannerAdTest {
    @Rule
    public TestUtil.Backend backend = new TestUtil.Backend();
    /**
     * Synchronized because SDK threads add to it while the test thread reads it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Every ad that show makes, so tearDown can destroy them all.
     */
    private final List<QuabevikBannerAd> ads = new ArrayList<>();
    /**
     * What onClickAd returns; the click test shows that while it is false, a click opens nothing.
     */
    private boolean allowClicks;
    private Activity host;
    private FrameLayout root;

    @Before
    public void setUp() {
        AdHost.media();
        QuabevikManager.useTextureView = true;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(host);
        host.setContentView(root);
    }

    @After
    public void tearDown() {
        for (QuabevikBannerAd ad : ads) {
            ad.destroy();
        }
        // These flags are static and would otherwise leak into later tests.
        QuabevikManager.useTextureView = false;
        QuabevikManager.setDisableCache(false);
    }

    private QuabevikBannerAd show(String slot) {
        QuabevikBannerAd ad = new QuabevikBannerAd(host, slot, 1, 320, 180);
        ad.listener = new QuabevikAdListener() {
            @Override
            public void onReceiveFailed(QuabevikBannerAd ad, int code) {
                events.add("failed " + code);
            }

            @Override
            public void onReadyAd(QuabevikBannerAd ad) {
                events.add("ready");
            }

            @Override
            public boolean onClickAd(String url) {
                events.add("click " + url);
                return allowClicks;
            }
        };
        // Log lines land in events too, which is how messages such as "video 21 started" are
        // awaited.
        ad.mLog = events::add;
        ad.loadover = box -> events.add("picture loaded");
        root.addView(ad, new FrameLayout.LayoutParams(-1, 180));
        ad.loadAd("http://ads.example/ad");
        ads.add(ad);
        return ad;
    }

    private static int shown(QuabevikBannerAd ad) {
        View current = ad.getCurrentView();
        // 0 when nothing is shown; otherwise the id of the shown banner's data, which for slot
        // 1001 goes 11, then 12, then 10.
        return current == null ? 0 : ((AdBannerView) current).getAdData().getId();
    }

    private View find(String key) {
        return AdHost.find(host.getWindow().getDecorView(), key);
    }

    private void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        AdHost.until(root, condition);
    }

    @Test
    public void imageBannersLoadRotateCountDownAndClose() throws Exception {
        QuabevikBannerAd ad = show("1001");
        until(() -> shown(ad) == 11);
        assertTrue(events.contains("picture loaded") && events.contains("ready"));
        assertNotNull(((ImageView) ((AdBannerView) ad.getCurrentView()).getChildAt(0)).getDrawable());
        until(() -> find("关闭") != null);
        // a plain banner's title counts its own seconds down
        until(() -> find("2") instanceof TextView);
        until(() -> shown(ad) == 12);
        // Rotation swaps the view, so only one child remains.
        assertEquals(1, ad.getChildCount());
        until(() -> shown(ad) == 10);
        // After a full rotation, the slot's solutionlog_1 cache entry reads "1", and the ad and
        // the banner11 picture were each fetched only once.
        assertEquals("1", FileCache.getInstance().read("1001", "solutionlog_1"));
        assertEquals(1, backend.server.count("ad:1001"));
        assertEquals(1, backend.server.count("creative:banner11.jpg"));

        find("关闭").performClick();
        assertNull(ad.getParent());
    }

    @Test
    public void clicksOpenOnlyWhatTheHostAllows() throws Exception {
        QuabevikBannerAd ad = show("1001");
        until(() -> shown(ad) == 11);
        ((AdBannerView) ad.getCurrentView()).getChildAt(0).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        allowClicks = true;
        ((AdBannerView) ad.getCurrentView()).getChildAt(0).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals("http://ads.example/page/11.html?src=banner", opened.getDataString());
        // Both clicks are reported after ready; only the second, allowed one opened the page.
        assertEquals("[ready, click http://ads.example/page/11.html?src=banner, click http://ads.example/page/11.html?src=banner]",
                events.subList(events.indexOf("ready"), events.size()).toString());
    }

    @Test
    public void preRollCountsDownThenOffersSkip() throws Exception {
        QuabevikBannerAd ad = show("1002");
        // Set before the skip, so the release message is recorded.
        ad.releaseHandle = new Handler(Looper.getMainLooper(), msg -> events.add("released"));
        until(() -> find("广告剩余") != null);
        // The countdown first shows no skip label; the skip button appears later.
        assertFalse(((TextView) find("广告剩余")).getText().toString().contains("跳过"));
        until(() -> find("跳过>") != null);
        find("跳过>").performClick();
        // Runs the release message that the skip posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("released"));
        assertNull(ad.getParent());
    }

    @Test
    public void videoPlaysMutesPausesGoesFullScreenAndTracksProgressOnce() throws Exception {
        show("1002");
        until(() -> find("isPause") != null);
        // Clicking the control tagged isPause starts playback here; a second click later pauses
        // it.
        find("isPause").performClick();
        until(() -> events.contains("video 21 started") && backend.server.count("track:21:start") == 1);
        find("mute").performClick();
        assertNotNull(find("unmute"));
        find("isPause").performClick();
        until(() -> events.contains("video 21 paused") && find("isplay") != null);

        find("full").performClick();
        // full starts the full-screen player with the position reached, which must be past 0.
        Intent full = shadowOf(host).getNextStartedActivity();
        assertEquals(QuabevikMediaPlayer.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getIntExtra("position", 0) > 0);
        Activity player = Robolectric.buildActivity(QuabevikMediaPlayer.class, full).setup().get();
        // The player is built by hand and driven until it shows a label containing " s".
        AdHost.until(player.getWindow().getDecorView(), () -> AdHost.find(player.getWindow().getDecorView(), " s") != null);

        find("isplay").performClick();
        // Back on the host, play runs to the end. The start, 25 and 50 points and the end are each
        // tracked exactly once.
        until(() -> backend.server.count("track:21:end") == 1);
        for (String point : new String[]{"start", "25", "50"}) {
            assertEquals(point, 1, backend.server.count("track:21:" + point));
        }
    }

    @Test
    public void noAdReports501() throws Exception {
        show("1001");
        until(() -> events.contains("ready"));
        // the stand-in gone: the slot's box comes from the cache, another slot has none
        backend.server.stop();
        show("1001");
        // A second ready after the server is gone shows that slot 1001 was answered from the
        // cache.
        until(() -> events.lastIndexOf("ready") > events.indexOf("ready"));
        show("1002");
        until(() -> events.contains("failed 501"));
        // offline with the cache disabled, nothing is asked at all
        events.clear();
        // With the cache disabled and no active network, show reports failed 501 at once, with no
        // other event before it.
        QuabevikManager.setDisableCache(true);
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        show("1001");
        assertEquals("[failed 501]", events.toString());
    }

    @Test
    public void showTimesAreUploadedAndOldCacheCleanedWeekly() throws Exception {
        // Files dated 10 days back in slot 1001's folder. Only old.jpg is removed, while
        // solutionlog_9 and ad.json are kept.
        File slot = new File(host.getFilesDir(), "quabevik/1001");
        slot.mkdirs();
        File old = new File(slot, "old.jpg");
        File log = new File(slot, "solutionlog_9");
        File json = new File(slot, "ad.json");
        for (File file : new File[]{old, log, json}) {
            file.createNewFile();
            file.setLastModified(System.currentTimeMillis() - 10 * 86400000L);
        }
        show("1001");
        until(() -> backend.server.count("log:1001") > 0);
        assertTrue(backend.server.count("shown:11") > 0);
        // The serverlog entry empties once the show times are uploaded.
        until(() -> FileCache.getInstance().read("serverlog", "log").isEmpty());
        assertFalse(old.exists());
        assertTrue(log.exists() && json.exists());
        // within the week, nothing more is cleaned
        old.createNewFile();
        old.setLastModified(System.currentTimeMillis() - 10 * 86400000L);
        show("1001");
        until(() -> events.lastIndexOf("ready") > events.indexOf("ready"));
        assertTrue(old.exists());
    }

    @Test
    public void downloadedVideoIsPlayedFromTheCache() throws Exception {
        show("1003");
        File video = new File(host.getFilesDir(), "quabevik/1003/video31.mp4");
        // The download counts as complete when the file's length equals the length saved under its
        // name in the adfileLenght preferences.
        until(() -> video.length() > 0 && host.getSharedPreferences("adfileLenght", 0).getLong("video31.mp4", 0) == video.length());
        show("1003");
        // A second "downloaded" log appears while the server saw only one request, so the second
        // show used the cached file.
        until(() -> events.contains("video 31 downloaded") && events.indexOf("video 31 downloaded") != events.lastIndexOf("video 31 downloaded"));
        assertEquals(1, backend.server.count("creative:video31.mp4"));
    }

    @Test
    public void pageBannerAnswersItsScriptDialogs() throws Exception {
        QuabevikBannerAd ad = show("1004");
        until(() -> shown(ad) == 41);
        WebView page = (WebView) ((AdBannerView) ad.getCurrentView()).getChildAt(0);
        assertEquals("http://ads.example/page/dialogs.html", shadowOf(page).getLastLoadedUrl());
        // the page's confirm('提示#参加活动?'), as its script would call it
        List<Boolean> answers = new ArrayList<>();
        // The dialog's message is only the text after '#', and the positive button answers the
        // script with true.
        shadowOf(page).getWebChromeClient().onJsConfirm(page, null, "提示#参加活动?", new JsResult(done -> answers.add(done.getResult())));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("参加活动?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true]", answers.toString());
        // its prompt('您的名字',''), left by a touch outside the dialog: the script gets null
        JsPromptResult prompt = new JsPromptResult(done -> answers.add(done.getResult()));
        shadowOf(page).getWebChromeClient().onJsPrompt(page, null, "您的名字", "", prompt);
        // Cancelling the dialog, as a touch outside it does, marks the prompt as cancelled.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(prompt).wasCancelled());
    }

    @Test
    public void reloadedAdShowsItsBanners() throws Exception {
        QuabevikBannerAd ad = show("1001");
        until(() -> shown(ad) == 11);
        View first = ad.getCurrentView();
        ad.loadAd("http://ads.example/ad");
        // Reloading replaces the shown view with a new one.
        until(() -> ad.getCurrentView() != null && ad.getCurrentView() != first);
    }

    @Test
    public void failedDownloadsAreReported() throws Exception {
        // The file cache is initialised here because no ad has run that would do it.
        FileCache.init(host);
        List<Integer> messages = Collections.synchronizedList(new ArrayList<>());
        // Each download outcome arrives as a message's what; both failures here are expected to
        // report 6.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
        // a 404 from the ad server
        DeviceUtils.downloadFile("http://ads.example/ad?cid=9999", "1003", "none.mp4", handler);
        until(() -> messages.contains(6));
        // a server that stops sending halfway and keeps the connection open
        messages.clear();
        // Port 0 lets the system choose a free port.
        ServerSocket server = new ServerSocket(0);
        List<Socket> open = new ArrayList<>();
        new Thread(() -> {
            try {
                open.add(server.accept());
                // Announces 4096 bytes but sends 4, and the socket stays open because it is held
                // in the list.
                open.get(0).getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\nhalf".getBytes());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        // reached directly, not through the stand-in's proxy
        System.setProperty("http.nonProxyHosts", "127.0.0.1");
        try {
            DeviceUtils.downloadFile("http://127.0.0.1:" + server.getLocalPort() + "/video.mp4", "1003", "half.mp4", handler);
            until(() -> messages.contains(6));
        } finally {
            System.setProperty("http.nonProxyHosts", "");
            server.close();
        }
    }

    @Test
    public void deviceHelpersKeepSecureAddressesAndFillMissingIds() {
        // An https address is returned unchanged.
        assertEquals("https://ads.example/page/11.html", DeviceUtils.toHttp("https://ads.example/page/11.html"));
        // the host device has no telephony, so no IMEI
        String url = DeviceUtils.fillPlaceholders("http://ads.example/track?imei=__IMEI__&os=__OS__", host, 0);
        // __IMEI__ becomes empty and __OS__ becomes 0.
        assertEquals("http://ads.example/track?imei=&os=0", url);
    }
}
