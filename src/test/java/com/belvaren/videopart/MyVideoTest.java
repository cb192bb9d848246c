/*
 * Exercises the my-videos screen opened from the app menu and the own-video feed it leads to,
 * checking both the views and the backend's in-memory data through backend.server.data(). The list
 * puts locally saved drafts, written through VideoDraftDbTask, ahead of the signed-in user's
 * server videos. The tests cover the profile header, signature editing, deletes, refused and
 * under-review videos, reloads, comments, likes and reports. Host.Video shadows VideoView so the
 * URI being played can be read. Clicks are followed by idle so posted work runs, and
 * TestUtil.await waits for database callbacks and network replies to arrive.
 */
package com.belvaren.videopart;

import static com.belvaren.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvaren.AppStart;
import com.belvaren.Host;
import com.belvaren.TestUtil;
import com.belvaren.modle.UserBean;
import com.belvaren.modle.db.VideoDraftBeanDB;
import com.belvaren.ui.interfaces.I_Result;
import com.belvaren.ui.interfaces.I_SetList;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.db.VideoDraftDbTask;
import com.belvaren.videopart.activity.MyVideoActivity;
import com.belvaren.videopart.activity.RecordActivity;
import com.belvaren.videopart.model.VideoDraftBean;
import com.elrevex.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** My videos with drafts, the own feed, comments and reports, from the menu's 我的视频. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.Video.class})
public class MyVideoTest {
    @Rule
    public final TestUtil.Backend backend = new TestUtil.Backend();

    @Before
    public void setUp() {
        // The stored user has uid 1; later assertions expect that id, for example as the liker's
        // id in collects.
        Host.setUp();
        UserBean user = new UserBean();
        user.setUid("1");
        user.setNickname("张三");
        SPUtil.getInstance().setUser(user);
    }

    static void idle() {
        // Runs every main-looper task already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        // Idling after the click lets handlers posted by the click run before the test asserts.
        view.performClick();
        idle();
    }

    private JSONObject state() {
        // The backend's video data. Tests edit it directly to change what the server answers.
        return backend.server.data().getJSONObject("videos");
    }

    // Saves a draft with category 11 and a cover file named after the description, so each draft
    // gets its own file.
    private static void saveDraft(String desc) throws Exception {
        VideoDraftBean bean = new VideoDraftBean();
        bean.setVideodesc(desc);
        bean.setCid("11");
        bean.setVideopic(Host.place("sample.jpg", new File(RuntimeEnvironment.getApplication().getCacheDir(), desc + ".jpg")).getPath());
        final List<Boolean> saved = new ArrayList<>();
        new VideoDraftDbTask(RuntimeEnvironment.getApplication()).saveBean(bean, new I_Result() {
            @Override
            public void setResult(Boolean result) {
                saved.add(result);
            }
        });
        // Waits only for the callback to arrive, whatever Boolean it passes.
        await(() -> !saved.isEmpty());
    }

    private static List<VideoDraftBeanDB> drafts() throws Exception {
        final List<List<VideoDraftBeanDB>> found = new ArrayList<>();
        new VideoDraftDbTask(RuntimeEnvironment.getApplication()).findList(new I_SetList<VideoDraftBeanDB>() {
            @Override
            public void setList(List<VideoDraftBeanDB> list) {
                // A null list is turned into an empty one, so callers can test isEmpty and the
                // await still ends.
                found.add(list == null ? new ArrayList<VideoDraftBeanDB>() : list);
            }
        });
        await(() -> !found.isEmpty());
        return found.get(0);
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_videolist_id);
    }

    static View row(RecyclerView list, int position, int id) {
        // Scrolling first gets the holder bound; findViewHolderForAdapterPosition returns null for
        // a position that is not laid out.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /** My videos from the menu, once it lists that many rows. */
    private static Activity myVideos(final int rows) throws Exception {
        // The row count is drafts plus the user's server videos; with no drafts, uid 1 has 4.
        final Activity screen = TestUtil.openFromMenu(R.string.menu_myvideo);
        await(() -> list(screen).getAdapter().getItemCount() == rows);
        return screen;
    }

    /** Writes the text in the text box showing and sends it. */
    static void send(String text) {
        // The text box is taken to be the newest dialog.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_text_msg_edit)).setText(text);
        click(input.findViewById(R.id.input_text_msg_send));
    }

    static void toast(final String text) throws Exception {
        // Waits for the latest toast to carry this text, since it may appear only after a network
        // reply.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Confirms the delete of that row. */
    private static void delete(RecyclerView list, int position) {
        // The close icon opens a confirmation dialog, and the delete only happens once it is
        // confirmed.
        click(row(list, position, R.id.little_video_item_close));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.set_touxiang_yes));
    }

    @Test
    public void profileLikesVideosWithDraftsFirstAndSignature() throws Exception {
        saveDraft("草稿一");
        // 5 rows: the one draft first, then the 4 server videos.
        Activity screen = myVideos(5);
        assertEquals("张三", ((TextView) screen.findViewById(R.id.my_video_username)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.my_praise_num)).getText().toString());
        RecyclerView list = list(screen);
        assertEquals("草稿一", text(list, 0, R.id.little_video_item_title));
        assertEquals(View.VISIBLE, row(list, 0, R.id.status_draft).getVisibility());
        assertEquals("周末骑行", text(list, 1, R.id.little_video_item_title));
        assertEquals("5次播放", text(list, 1, R.id.little_video_item_playtimes));
        assertEquals(View.VISIBLE, row(list, 2, R.id.status_shz).getVisibility());

        TextView sign = (TextView) screen.findViewById(R.id.my_video_sign);
        assertEquals("编辑个性签名", sign.getText().toString());
        click(sign);
        // 22 characters are sent, and the first 20 are kept.
        send("一二三四五六七八九十一二三四五六七八九十多余");
        toast("修改成功");
        assertEquals("一二三四五六七八九十一二三四五六七八九十", sign.getText().toString());
        // The kept text must reach the backend's first user record and the locally cached user.
        assertEquals(sign.getText().toString(), backend.server.data().getJSONArray("users").getJSONObject(0).getString("desc"));
        assertEquals(sign.getText().toString(), SPUtil.getInstance().getUser().getDesc());
    }

    @Test
    public void aTurnedScreenShowsOneListWhoseAddButtonKeepsTheChannel() throws Exception {
        // recreate rebuilds the activity as a configuration change does, and the frame must still
        // hold exactly one child.
        Activity screen = Robolectric.buildActivity(MyVideoActivity.class).setup().recreate().get();
        idle();
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.myvideo_frame)).getChildCount());
        click(screen.findViewById(R.id.gotoaddVideoiv));
        // The add button passes category 11.
        assertEquals("11", shadowOf(screen).getNextStartedActivity().getStringExtra("cid"));
    }

    @Test
    public void aVideoUnderReviewIsRefusedTheRecorderOpensAndAPublishReloads() throws Exception {
        saveDraft("草稿一");
        Activity screen = myVideos(5);
        RecyclerView list = list(screen);
        // Row 2 is a video under review: tapping it only shows a toast and starts no activity.
        click(row(list, 2, R.id.item_littlevideo_outlist_root));
        assertEquals("视频审核中，请稍后查看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).peekNextStartedActivity());

        click(screen.findViewById(R.id.gotoaddVideoiv));
        Intent record = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("11", record.getStringExtra("cid"));
        // Adds a video to the backend's upload list so the reload after the recorder returns finds
        // it.
        JSONObject published = new JSONObject();
        published.put("vid", "5001");
        published.put("authorid", "1");
        published.put("title", "新上传");
        published.put("status", "-1");
        backend.server.data().getJSONObject("videoupload").getJSONArray("videos").add(published);
        // The recorder's result comes back with request code 777 and no data, which triggers a
        // reload to 6 rows. The new video sits at position 1, after the draft, and a QMUITipDialog
        // is showing.
        shadowOf(screen).receiveResult(record, 777, null);
        await(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("新上传", text(list, 1, R.id.little_video_item_title));
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUITipDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deletesRemoveTheRightDraftsAndVideo() throws Exception {
        saveDraft("旧草稿");
        saveDraft("新草稿");
        Activity screen = myVideos(6);
        final RecyclerView list = list(screen);
        // The draft saved last is listed first.
        assertEquals("新草稿", text(list, 0, R.id.little_video_item_title));
        delete(list, 0);
        assertEquals("旧草稿", text(list, 0, R.id.little_video_item_title));
        delete(list, 0);
        // Deleting both drafts must empty the database too, not just the list.
        await(() -> drafts().isEmpty());
        assertEquals(4, list.getAdapter().getItemCount());

        // Row 0 is now the first server video (3004); deleting it removes it from the backend, and
        // the next video moves up.
        delete(list, 0);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("公园散步", text(list, 0, R.id.little_video_item_title));
        assertFalse(state().getJSONArray("videos").toJSONString().contains("\"3004\""));
    }

    @Test
    public void aVideoGoneFromTheServerStaysListedAndLoggedOutUsersAreAskedToLogIn() throws Exception {
        RecyclerView list = list(myVideos(4));
        // Removes the entry at index 3 from the backend, so the delete of row 0 fails on the
        // server and the row stays listed.
        state().getJSONArray("videos").remove(3);
        delete(list, 0);
        toast("删除失败，请重试");
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("周末骑行", text(list, 0, R.id.little_video_item_title));

        // With no user stored, the screen asks the user to log in and shows an empty list and an
        // empty name.
        SPUtil.getInstance().setUser(null);
        Activity screen = TestUtil.openFromMenu(R.string.menu_myvideo);
        toast("请先登录");
        assertEquals(0, list(screen).getAdapter().getItemCount());
        assertEquals("", ((TextView) screen.findViewById(R.id.my_video_username)).getText().toString());
    }

    @Test
    public void draftsShowWithoutServerVideosAndAFailedLoadEndsItsSpinner() throws Exception {
        // Uid 4 has no server videos, so the draft is the only row and the empty placeholder stays
        // GONE.
        SPUtil.getInstance().getUser().setUid("4");
        saveDraft("草稿一");
        Activity screen = myVideos(1);
        RecyclerView list = list(screen);
        assertEquals("草稿一", text(list, 0, R.id.little_video_item_title));
        assertEquals(View.GONE, screen.findViewById(R.id.video_empty_ll).getVisibility());

        // This property makes the loads that follow fail, as the expected toast shows.
        System.setProperty("https.proxyPort", "1");
        for (boolean up : new boolean[]{false, true}) {
            // The toast is reset each round so the await needs a fresh failure toast for both pull
            // directions, and the spinner must stop each time.
            ShadowToast.reset();
            AppStart.pull(list, up);
            toast("网络连接失败");
            assertFalse(VideoSectionTest.spinning(list));
        }
    }

    static VideoView page(Activity feed) {
        // Child 0 of the feed's recycler is taken as the page currently shown.
        return (VideoView) ((RecyclerView) feed.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.video_view);
    }

    /** The own feed opened at the first video, once it plays that one. */
    private Activity feed() throws Exception {
        Activity screen = myVideos(4);
        // Opens the first of the 4 server videos; it must play video 3004 and bring its play count
        // to 6.
        click(row(list(screen), 0, R.id.item_littlevideo_outlist_root));
        final Activity feed = TestUtil.next(screen);
        playing(feed, "3004", 6);
        return feed;
    }

    /** Waits for the page to play that video and count its plays up to that number. */
    private void playing(final Activity feed, final String vid, final int plays) throws Exception {
        // Playing alone is not enough: the URI must end with /vid.mp4 and the backend must have
        // counted the play.
        await(() -> page(feed).isPlaying()
                && ((Host.Video) Shadow.extract(page(feed))).getVideoURIString().endsWith("/" + vid + ".mp4")
                && state().getJSONObject("plays").getIntValue(vid) == plays);
    }

    static View on(Activity feed, int id) {
        return ((RecyclerView) feed.findViewById(R.id.recycler)).getChildAt(0).findViewById(id);
    }

    @Test
    public void ownFeedPlaysSwipesRefusesSharingAndLikesTheCurrentVideo() throws Exception {
        final Activity feed = feed();
        // Swiping up moves to video 3002, whose share is refused.
        AppStart.swipeUp(feed.findViewById(R.id.recycler));
        playing(feed, "3002", 1);
        assertEquals("城市夜景", ((TextView) on(feed, R.id.video_title)).getText().toString());
        click(on(feed, R.id.share_tv));
        assertEquals("视频被驳回，不能分享", ShadowToast.getTextOfLatestToast());

        // The like goes to the video now shown: 3002 gets user 1, and 3004 keeps its single entry.
        click(on(feed, R.id.mylikebu));
        await(() -> "1".equals(((TextView) on(feed, R.id.like_tv)).getText().toString()));
        assertEquals(JSONArray.parseArray("[\"1\"]"), state().getJSONObject("collects").getJSONArray("3002"));
        assertEquals(1, state().getJSONObject("collects").getJSONArray("3004").size());
    }

    @Test
    public void aFailedLoadOfTheOwnFeedsNextPageIsTold() throws Exception {
        Activity feed = feed();
        AppStart.swipeUp(feed.findViewById(R.id.recycler));
        playing(feed, "3002", 1);
        // Set only after the second page is playing, so the load of the next page is the one that
        // fails.
        System.setProperty("http.nonProxyHosts", "app.example");
        AppStart.swipeUp(feed.findViewById(R.id.recycler));
        toast("网络连接失败");
    }

    @Test
    public void commentsListPostLikeAndReply() throws Exception {
        Activity feed = feed();
        click(on(feed, R.id.comment_iv));
        Dialog sheet = ShadowDialog.getLatestDialog();
        final RecyclerView comments = (RecyclerView) sheet.findViewById(R.id.video_comment_list);
        // Two rows, the second of which offers the replies.
        await(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("在哪里骑的？", text(comments, 0, R.id.video_comment_content));
        assertEquals("查看全部1条回复>", text(comments, 1, R.id.video_comment_more));

        // A new comment is listed first and shows the user's nickname.
        click(sheet.findViewById(R.id.popcommment_ll));
        send("好地方");
        toast("评论成功");
        await(() -> comments.getAdapter().getItemCount() == 3);
        assertEquals("好地方", text(comments, 0, R.id.video_comment_content));
        assertEquals("张三", text(comments, 0, R.id.video_comment_title));

        // Tapping the praise icon twice switches the count to 1 and back to 0.
        click(row(comments, 0, R.id.praise_img));
        await(() -> "1".equals(text(comments, 0, R.id.prasie_count)));
        click(row(comments, 0, R.id.praise_img));
        await(() -> "0".equals(text(comments, 0, R.id.prasie_count)));

        // After posting, the thread row has moved to position 2. Its reply is listed at position 1
        // of the thread, and the backend stores it with parent id 101.
        click(row(comments, 2, R.id.video_reply_bu));
        Dialog replies = ShadowDialog.getLatestDialog();
        final RecyclerView thread = (RecyclerView) replies.findViewById(R.id.video_comment_list);
        await(() -> thread.getAdapter().getItemCount() == 2);
        assertEquals("风景真好", text(thread, 0, R.id.video_comment_content));
        assertEquals("谢谢", text(thread, 1, R.id.video_comment_content));
        click(replies.findViewById(R.id.send_comment_tv));
        send("同感");
        await(() -> thread.getAdapter().getItemCount() == 3);
        assertEquals("同感", text(thread, 1, R.id.video_comment_content));
        assertEquals("101", state().getJSONArray("comments").getJSONObject(4).getString("pid"));
    }

    @Test
    public void commentListsTakeABodyThatIsNotJson() throws Exception {
        Activity feed = feed();
        click(on(feed, R.id.comment_iv));
        RecyclerView comments = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.video_comment_list);
        await(() -> comments.getAdapter().getItemCount() == 2);
        click(row(comments, 1, R.id.video_comment_more));
        RecyclerView thread = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.video_comment_list);
        await(() -> thread.getAdapter().getItemCount() == 2);
        // The comments' host answers with an error page.
        Method store = BackendServer.class.getDeclaredMethod("store", String.class, String.class, byte[].class);
        store.setAccessible(true);
        store.invoke(backend.server, "news-app.example", "/jhxtapi//api.php", "<html>502</html>".getBytes());
        // Refreshing either list must stop its spinner and keep the rows already shown.
        for (RecyclerView list : new RecyclerView[]{thread, comments}) {
            AppStart.pull(list, true);
            await(() -> !VideoSectionTest.spinning(list));
            assertEquals(2, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void reportWithAChosenReason() throws Exception {
        Activity feed = feed();
        click(on(feed, R.id.video_jubao));
        Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView reasons = (RecyclerView) dialog.findViewById(R.id.jubao_reason_list);
        // Five reasons are offered. Choosing the third is stored with rid 3 against the current
        // video 3004, and the dialog closes.
        await(() -> reasons.getAdapter().getItemCount() == 5);
        assertEquals("虚假谣言", text(reasons, 2, R.id.jubao_reason_tv));
        click(row(reasons, 2, R.id.jubao_reason_tv));
        toast("举报成功");
        assertFalse(dialog.isShowing());
        JSONObject report = state().getJSONArray("reports").getJSONObject(0);
        assertEquals("3", report.getString("rid"));
        assertEquals("3004", report.getString("vid"));
    }
}
