/*
 * Covers the forum page shown in MainActivity's WebView and the thread-posting screen. The page
 * works through JavaScript bridges, which the tests call directly, and load and finish events are
 * replayed through the shadow WebView and its clients. Login and logout sync pages, sharing, the
 * file chooser, outside links and thread posting with an uploaded picture are checked against the
 * backend server's data. Each test starts with IMG_1.jpg in the DCIM folder, so both image pickers
 * list it.
 */
package com.belvaren.ui.fragments.forum2;

import static com.belvaren.TestUtil.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaren.AppStart;
import com.belvaren.Host;
import com.belvaren.TestUtil;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.showwebview.JSForLunTanShare;
import com.belvaren.utils.showwebview.JSForLuntan;
import com.belvaren.utils.showwebview.JSForLuntanDismissDialog;
import com.belvaren.utils.showwebview.JSIForLoginAndQuit;
import com.elrevex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import me.iwf.photopicker.PhotoPickerActivity;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    /**
     * The forum page the WebView shows once any sync page has finished.
     */
    private static final String FORUM = "https://wsq.news-app.example/plugin.php?app=android&id=iwechat:mindex#firstIn";
    /**
     * The login sync page for uid 1, loaded before the forum when a user is logged in.
     */
    private static final String SYNC = "https://wsq.news-app.example/synclogin.php?uid=1";
    @Rule
    public final TestUtil.Backend backend = new TestUtil.Backend();
    private File photo;
    private MainActivity main;
    private WebView web;

    @Before
    public void cameraRoll() throws Exception {
        // Writes the sample image as IMG_1.jpg in public DCIM before each test; later tests
        // compare uploads with its bytes and paths with its path.
        photo = Host.place("sample.jpg", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_1.jpg"));
    }

    @Test
    public void thePageSyncsLogInAndOutThroughItsBridges() throws Exception {
        logIn(TestUtil.openFromMenu(R.string.menu_login));
        openForum();
        // A logged-in user makes the page load the sync page first; only its finish brings up the
        // forum.
        assertEquals(SYNC, loaded());
        pageFinishes();
        assertEquals(FORUM, loaded());
        // The cookie bridge holds exactly the sync URL that was loaded.
        assertArrayEquals(new String[]{SYNC}, ((JSForLuntan) bridge("cookieforforum")).getCookieArray());

        ((JSIForLoginAndQuit) bridge("loginorquit")).quit();
        // quit clears the stored user at once, while the sync-logout page loads later and is
        // awaited.
        assertNull(SPUtil.getInstance().getUser());
        await(() -> "https://wsq.news-app.example/synclogout.php".equals(loaded()));
        pageFinishes();
        assertEquals(FORUM, loaded());

        ((JSIForLoginAndQuit) bridge("loginorquit")).login();
        // The login bridge starts the login screen from main; logging in there makes the page sync
        // again.
        logIn(TestUtil.next(main));
        await(() -> SYNC.equals(loaded()));
        pageFinishes();
        assertEquals(FORUM, loaded());
    }

    @Test
    public void thePageClosesItsDialogSharesAndTakesAPictureFromThePicker() throws Exception {
        openForum();
        assertEquals(FORUM, loaded());
        // The dialog shown while the page loads, which the page's bridge dismisses.
        Dialog loading = ShadowDialog.getLatestDialog();
        ((JSForLuntanDismissDialog) bridge("dismisspdialog")).dismiss();
        assertFalse(loading.isShowing());

        ((JSForLunTanShare) bridge("shareforforum")).doShare("周末活动", "https://wsq.news-app.example/thread-2.html");
        TestUtil.choose("复制链接");
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://wsq.news-app.example/thread-2.html", cm.getPrimaryClip().getItemAt(0).getText().toString());
        ((JSForLunTanShare) bridge("shareforforum")).doShare("周末活动", "");
        TestUtil.choose("复制链接");
        // With an empty link, copying raises the empty-link toast.
        assertEquals("链接为空", ShadowToast.getTextOfLatestToast());
        // A link out of the forum opens in the browser, not in this page with its bridges.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://outside.example/");
        assertEquals(FORUM, loaded());
        assertEquals("https://outside.example/", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wsq.news-app.example/thread-2.html");
        // A link inside the forum loads in this WebView instead.
        assertEquals("https://wsq.news-app.example/thread-2.html", loaded());

        // A one-slot holder, since the chooser callback lambda can only assign into an effectively
        // final array.
        Uri[][] chosen = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> chosen[0] = files, new AppStart.ImageInput());
        Activity picker = TestUtil.next(main);
        assertEquals(PhotoPickerActivity.class, picker.getClass());
        text(picker.getWindow().getDecorView(), "IMG_1.jpg").performClick();
        // The picker's result is handed back to main as the device would, which ends in the
        // callback filling chosen.
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The chosen Uri's string is the plain file path, not a file: URI.
        assertEquals(photo.getPath(), chosen[0][0].toString());
    }

    @Test
    public void aThreadWithAPictureFromThePickerArrives() throws Exception {
        // A network that lets no cleartext through: the picture and the post go over TLS.
        System.setProperty("http.proxyPort", "1");
        logIn(TestUtil.openFromMenu(R.string.menu_login));
        Activity screen = TestUtil.openFromMenu(R.string.menu_release);
        GridView grid = (GridView) screen.findViewById(R.id.release_comment_hlv);
        pickPhoto(screen, grid);
        // Picking puts the photo path in the first grid slot.
        assertEquals(photo.getPath(), grid.getAdapter().getItem(0));
        // Waits until the thumbnail for the picked photo has been drawn in the first cell.
        await(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.zy_tsbl_bl_item_iv)).getDrawable() != null);

        post(screen, "周末活动", "周末一起去公园散步吧");
        assertEquals("发贴成功", ShadowToast.getTextOfLatestToast());
        // A successful post empties the grid's first slot.
        assertNull(grid.getAdapter().getItem(0));
        // The newest thread comes first, so index 0 is the one just posted.
        JSONObject thread = threads().getJSONObject(0);
        assertEquals("周末活动", thread.getString("subject"));
        assertEquals("zhangsan", thread.getString("author"));
        // The stored upload must equal the photo on disk byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), backend.server.stored(thread.getJSONArray("imgs").getString(0)));

        // A picture that fails to upload (here gone from the roll) holds the thread back, and says so.
        pickPhoto(screen, grid);
        assertTrue(photo.delete());
        post(screen, "周末活动", "周末一起去公园散步吧");
        assertEquals("网络连接中断", ShadowToast.getTextOfLatestToast());
        // The list must still hold two threads after the failed attempt, so the failed post added
        // none.
        assertEquals(2, threads().size());
    }

    @Test
    public void aLogOutWithoutSyncPagesOrNetworkLeavesTheForumUsable() throws Exception {
        openForum();
        // The server names no sync-logout page: the forum loads again straight away.
        backend.server.data().getJSONObject("forum").remove("synclogout");
        // Navigating to a thread first makes the awaited return to FORUM a real reload rather than
        // the page it was already on.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wsq.news-app.example/thread-2.html");
        ((JSIForLoginAndQuit) bridge("loginorquit")).quit();
        await(() -> FORUM.equals(loaded()));
        // The log-out request fails: its loading dialog goes away with the toast.
        System.setProperty("https.proxyPort", "1");
        ((JSIForLoginAndQuit) bridge("loginorquit")).quit();
        await(() -> "网络连接中断".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog, the log-out's loading dialog, must be closed by the time the toast
        // shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void postingRefusesALoggedOutUserShortTextAndAForumTheServerLacks() throws Exception {
        Activity screen = TestUtil.openFromMenu(R.string.menu_release);
        // Posting while logged out opens the login screen instead of sending.
        screen.findViewById(R.id.release_comment_comfirm).performClick();
        Activity login = TestUtil.next(screen);
        assertEquals(LoginActivity.class, login.getClass());
        logIn(login);
        post(screen, "", "周末一起去公园散步吧");
        assertEquals("输入的内容不能为空", ShadowToast.getTextOfLatestToast());
        post(screen, "周末", "去散步");
        assertEquals("内容 不能小于10个字节", ShadowToast.getTextOfLatestToast());
        // Built directly with fid "99", which the server has no forum for.
        Activity other = Robolectric.buildActivity(ReleaseCardActivity.class, new Intent().putExtra("fid", "99")).setup().get();
        post(other, "周末活动", "周末一起去公园散步吧");
        assertEquals("版块不存在", ShadowToast.getTextOfLatestToast());
    }

    private static void logIn(Activity login) throws Exception {
        ((EditText) login.findViewById(R.id.login_uname_id)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_passwd_id)).setText("123456");
        login.findViewById(R.id.login_login_bt).performClick();
        // Waits until SPUtil holds a user, not for a toast.
        await(() -> SPUtil.getInstance().getUser() != null);
    }

    /** Starts the app and picks 论坛 in the side menu. */
    private void openForum() {
        // Built without a launch intent, unlike openFromMenu.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.zq_left_ll_html5).performClick();
        // Idling lets the side-menu choice show the forum page before the WebView is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The forum WebView is the first child of the fru_sv container.
        web = (WebView) ((ViewGroup) main.findViewById(R.id.fru_sv)).getChildAt(0);
    }

    /** The page's bridge of that name, as its script reaches it. */
    private Object bridge(String name) {
        return shadowOf(web).getJavascriptInterface(name);
    }

    private String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The host's part: the page loading now finishes. */
    private void pageFinishes() {
        // Reports the last loaded URL as finished, which moves the page from a sync page on to the
        // forum.
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded());
    }

    /** The view showing that text. */
    private static View text(View view, String text) {
        // Depth-first search from the given view; returns the first view whose text equals the
        // string exactly, or null when none does.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test is repeated on each pass, so a plain view skips the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the grid's add picture and picks IMG_1.jpg in the picker. */
    private static void pickPhoto(Activity screen, GridView grid) {
        // The first grid cell is the add-picture tile.
        grid.getChildAt(0).findViewById(R.id.zy_tsbl_bl_item_iv).performClick();
        Activity picker = TestUtil.next(screen);
        assertEquals(MultiImageSelectorActivity.class, picker.getClass());
        text(picker.getWindow().getDecorView(), "IMG_1.jpg").performClick();
        // Both the photo and the confirm button are found by their visible text.
        text(picker.getWindow().getDecorView(), "完成").performClick();
        // The picker's result is delivered back to the posting screen, which adds the photo to the
        // grid.
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The forum's threads as the server lists them, newest first. */
    private static com.alibaba.fastjson.JSONArray threads() throws Exception {
        // A synchronous GET of forum 2's thread list; the replies are read from its "data" array.
        return JSON.parseObject(new HttpUtils().sendSync(HttpRequest.HttpMethod.GET,
                "https://bbs.news-app.example/hzpd/index.php?m=forum&a=threadList&fid=2", null).readString())
                .getJSONArray("data");
    }

    private static void post(Activity screen, String title, String content) throws Exception {
        ((EditText) screen.findViewById(R.id.release_card_edittext_title_id)).setText(title);
        ((EditText) screen.findViewById(R.id.release_card_edittext_comment_id)).setText(content);
        ShadowToast.reset();
        // Cleared first, and then the wait ends on this post's toast, whether success or refusal.
        screen.findViewById(R.id.release_comment_comfirm).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }
}
