/*
 * Exercises the video section's list and grid channel pages, the vertical feed and the detail
 * screen against the rule's backend. Before each test a user with uid 1 is stored, so likes,
 * collects, follows and comments can go through. channel() opens the video page through
 * VideoSectionTest's helpers and waits for a tab's rows; tap, text and toast helpers come from
 * MyVideoTest. Outcomes are read both from the views and from the server's videos record through
 * state(). Failures are caused by changing proxy properties, which are set back before each retry.
 */
package com.belvaren.videopart;

import static com.belvaren.TestUtil.await;
import static com.belvaren.videopart.MyVideoTest.click;
import static com.belvaren.videopart.MyVideoTest.on;
import static com.belvaren.videopart.MyVideoTest.row;
import static com.belvaren.videopart.MyVideoTest.send;
import static com.belvaren.videopart.MyVideoTest.text;
import static com.belvaren.videopart.MyVideoTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvaren.AppStart;
import com.belvaren.Host;
import com.belvaren.TestUtil;
import com.belvaren.modle.UserBean;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.utils.SPUtil;
import com.belvaren.videopart.activity.LittleVideoDetailActivity;
import com.belvaren.videopart.activity.WatchLittleVideoActivity;
import com.belvaren.videopart.model.LittleVideoItemBean;
import com.elrevex.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The video section's channel pages (list and grid), the vertical feed and the detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.Video.class})
public class VideoChannelTest {
    @Rule
    public final TestUtil.Backend backend = new TestUtil.Backend();
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before each test. The stored uid 1 is the value that later shows up in the server's
        // collects and follows records.
        Host.setUp();
        UserBean user = new UserBean();
        user.setUid("1");
        SPUtil.getInstance().setUser(user);
    }

    private JSONObject state() {
        // The server's recorded video state, holding the collects, follows, shares, comments and
        // reports that the asserts read.
        return backend.server.data().getJSONObject("videos");
    }

    /** The channel page of that title as a user reaches it (side menu 视频, then its tab), once it lists that many rows. */
    private RecyclerView channel(String title, int rows) throws Exception {
        // Each call starts a new MainActivity and stores it in main, so later TestUtil.next(main)
        // calls refer to the latest one.
        main = VideoSectionTest.videoPage();
        // The tab strip first shows fixed tabs. Waiting for the title lets the server's channel
        // list replace them before the tab is tapped.
        await(() -> VideoSectionTest.tabs(main).contains(title));
        return VideoSectionTest.rows(VideoSectionTest.tab(main, title), rows);
    }

    private static int icon(View image) {
        // The resource id the ImageView's drawable was created from, so asserts can compare it
        // with R.drawable values.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static void playing(Activity feed, String vid) throws Exception {
        // True once the feed's current page is playing and the URI held by the Host.Video shadow
        // ends in /vid.mp4; for example, vid 4103 must end in /4103.mp4.
        await(() -> MyVideoTest.page(feed).isPlaying()
                && ((Host.Video) Shadow.extract(MyVideoTest.page(feed))).getVideoURIString().endsWith("/" + vid + ".mp4"));
    }

    @Test
    public void listChannelShowsPlaysLikesAndOpensTheDetail() throws Exception {
        RecyclerView list = channel("推荐", 3);
        assertEquals("雨后彩虹", text(list, 0, R.id.little_video_item_title));
        assertEquals("2", text(list, 0, R.id.likenum_tv));
        assertEquals("2", text(list, 0, R.id.sharenum_tv));
        assertEquals("评论", text(list, 0, R.id.commentnum_tv));
        // Row 0 reads 2 likes yet shows the normal icon, so the icon tracks this user's own like
        // rather than the count.
        assertEquals(R.drawable.video_like_normal, icon(row(list, 0, R.id.like_iv)));

        // Liking row 1 turns its count to 1 and its icon to video_like. A second tap undoes both,
        // and the count then shows the label 点赞 instead of 0.
        click(row(list, 1, R.id.video_item_likell));
        await(() -> "1".equals(text(list, 1, R.id.likenum_tv)));
        assertEquals(R.drawable.video_like, icon(row(list, 1, R.id.like_iv)));
        click(row(list, 1, R.id.video_item_likell));
        await(() -> "点赞".equals(text(list, 1, R.id.likenum_tv)));
        assertEquals(R.drawable.video_like_normal, icon(row(list, 1, R.id.like_iv)));

        NiceVideoPlayer player = (NiceVideoPlayer) row(list, 0, R.id.myvideo);
        // The play control's parent is the clickable area; the test waits until the player reports
        // it is playing.
        click((View) player.findViewById(R.id.nice_controller_play).getParent());
        await(player::isPlaying);
        // A pull-up while a video plays must still end: the refresh layout's last child, its
        // footer, ends up GONE.
        AppStart.pull(list, true);
        ViewGroup refresh = (ViewGroup) list.getParent();
        assertEquals(View.GONE, refresh.getChildAt(refresh.getChildCount() - 1).getVisibility());

        // Tapping row 2 asks for LittleVideoDetailActivity with the row's bean (vid 4001) and the
        // channel's cid 21 as extras.
        click(row(list, 2, R.id.item_littlevideo_outlist_root));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(LittleVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4001", ((LittleVideoItemBean) detail.getSerializableExtra("bean")).getVid());
        assertEquals("21", detail.getStringExtra("cid"));
    }

    @Test
    public void detailCountsLikeCollectCommentAndRelatedPages() throws Exception {
        // Row 0 of 推荐 is vid 4003. Its detail starts at 2 likes, and the like adds one, giving 3.
        click(row(channel("推荐", 3), 0, R.id.item_littlevideo_outlist_root));
        Activity detail = TestUtil.next(main);
        TextView likes = (TextView) detail.findViewById(R.id.like_num);
        await(() -> "2".equals(likes.getText().toString()));
        assertEquals("雨后彩虹", ((TextView) detail.findViewById(R.id.video_bottom_title)).getText().toString());
        click(detail.findViewById(R.id.like_ll));
        await(() -> "3".equals(likes.getText().toString()));
        assertEquals(R.drawable.video_like, icon(detail.findViewById(R.id.little_video_detail_like)));
        // Collecting records the stored uid under the video's id in the server's collects.
        click(detail.findViewById(R.id.little_video_detail_collect));
        await(() -> icon(detail.findViewById(R.id.little_video_detail_collect)) == R.drawable.little_video_collect_selected);
        assertEquals(JSONArray.parseArray("[\"1\"]"), state().getJSONObject("collects").getJSONArray("4003"));

        // A comment sent while logged in is then listed in the comment sheet. Once the stored user
        // is cleared, sending only raises the log-in toast.
        click(detail.findViewById(R.id.little_video_comment_tv));
        send("彩虹真美");
        toast("评论成功");
        click(detail.findViewById(R.id.little_video_detail_comment));
        RecyclerView comments = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.video_comment_list);
        await(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("彩虹真美", text(comments, 0, R.id.video_comment_content));
        SPUtil.getInstance().setUser(null);
        click(detail.findViewById(R.id.little_video_comment_tv));
        send("再看一遍");
        toast("请先登录！");

        // Related videos show 15 at first, then 6 more to make 21; a further pull only toasts 已到最后
        // and leaves the count at 21.
        RecyclerView related = (RecyclerView) detail.findViewById(R.id.video_relate_rl);
        await(() -> related.getAdapter().getItemCount() == 15);
        AppStart.pull(related, true);
        await(() -> related.getAdapter().getItemCount() == 21);
        AppStart.pull(related, true);
        toast("已到最后");
        assertEquals(21, related.getAdapter().getItemCount());
    }

    @Test
    public void aPageThatFailedToLoadIsToldAndLoadedNextTimeInTheFeedAndTheRelatedList() throws Exception {
        // Row 13 of the grid opens the feed on vid 4103.
        click(row(channel("小视频", 15), 13, R.id.item_littlevideo_outlist_root));
        Activity feed = TestUtil.next(main);
        playing(feed, "4103");
        RecyclerView pages = (RecyclerView) feed.findViewById(R.id.recycler);
        // Listing app.example in http.nonProxyHosts makes its requests skip the proxy, so the next
        // page fails with the 网络连接失败 toast. Clearing the property lets requests through again.
        System.setProperty("http.nonProxyHosts", "app.example");
        AppStart.swipeUp(pages);
        toast("网络连接失败");
        System.setProperty("http.nonProxyHosts", "");
        // Swiping back returns to 4103, and the next swipe up asks for the failed page again,
        // which brings the feed to 16 pages.
        AppStart.swipeDown(pages);
        playing(feed, "4103");
        AppStart.swipeUp(pages);
        await(() -> pages.getAdapter().getItemCount() == 16);

        click(row(channel("推荐", 3), 0, R.id.item_littlevideo_outlist_root));
        RecyclerView related = (RecyclerView) TestUtil.next(main).findViewById(R.id.video_relate_rl);
        await(() -> related.getAdapter().getItemCount() == 15);
        // Cleared so the toast awaited below comes from this pull and not from the feed part
        // above.
        ShadowToast.reset();
        System.setProperty("http.nonProxyHosts", "app.example");
        AppStart.pull(related, true);
        toast("网络连接失败");
        System.setProperty("http.nonProxyHosts", "");
        AppStart.pull(related, true);
        await(() -> related.getAdapter().getItemCount() == 21);
    }

    @Test
    public void gridPagesToItsEndAndOpensTheFeedAtTheTappedVideo() throws Exception {
        // The grid shows 15 at first. One pull up adds the last video as row 15, making 16 in all,
        // and the next pull only toasts the end.
        RecyclerView list = channel("小视频", 15);
        assertEquals("书店一角", text(list, 0, R.id.little_video_item_title));
        assertEquals("王五", text(list, 0, R.id.little_video_item_username));
        assertEquals("2", text(list, 0, R.id.little_video_item_likenum));
        AppStart.pull(list, true);
        await(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("山顶云海", text(list, 15, R.id.little_video_item_title));
        AppStart.pull(list, true);
        toast("已到最后");
        assertEquals(16, list.getAdapter().getItemCount());

        // Row 3 opens the feed playing vid 4113 with its title shown.
        click(row(list, 3, R.id.item_littlevideo_outlist_root));
        Activity feed = TestUtil.next(main);
        assertEquals(WatchLittleVideoActivity.class, feed.getClass());
        playing(feed, "4113");
        assertEquals("广场舞会", ((TextView) on(feed, R.id.video_title)).getText().toString());
    }

    @Test
    public void failedLoadsEndTheirSpinnersAndAFailedPageIsAskedAgain() throws Exception {
        RecyclerView grid = channel("小视频", 15);
        // The 推荐 tab's list comes from the same main page that channel() opened, so both lists
        // live side by side.
        RecyclerView list = VideoSectionTest.rows(VideoSectionTest.tab(main, "推荐"), 3);
        String port = System.getProperty("https.proxyPort");
        // Port 1 makes each pull below fail. The pairs are a list refresh, a grid refresh and a
        // grid page load.
        System.setProperty("https.proxyPort", "1");
        for (Object[] pull : new Object[][]{{list, false}, {grid, false}, {grid, true}}) {
            ShadowToast.reset();
            AppStart.pull((View) pull[0], (Boolean) pull[1]);
            toast("网络连接失败");
            // Each failure must toast and leave no header or footer spinner showing, or the list
            // would appear busy forever.
            assertFalse(VideoSectionTest.spinning((View) pull[0]));
        }
        System.setProperty("https.proxyPort", port);
        // After the port is restored, the grid's next page is still the one that failed: row 15 is
        // 山顶云海, as in the grid paging test.
        AppStart.pull(grid, true);
        await(() -> grid.getAdapter().getItemCount() == 16);
        assertEquals("山顶云海", text(grid, 15, R.id.little_video_item_title));
    }

    @Test
    public void feedPagesOnAndActsOnTheVideoShowingWhoseCountsReachTheGrid() throws Exception {
        RecyclerView grid = channel("小视频", 15);
        // The feed opens on 4103 (grid row 13). A swipe up plays 4102, the video at grid row 14,
        // and the feed loads to 16 pages.
        click(row(grid, 13, R.id.item_littlevideo_outlist_root));
        Activity feed = TestUtil.next(main);
        playing(feed, "4103");
        RecyclerView pages = (RecyclerView) feed.findViewById(R.id.recycler);
        AppStart.swipeUp(pages);
        playing(feed, "4102");
        await(() -> pages.getAdapter().getItemCount() == 16);

        // Liking in the feed shows 1 there, and the same count reaches grid row 14 on the channel
        // page behind the feed.
        click(on(feed, R.id.mylikebu));
        await(() -> "1".equals(((TextView) on(feed, R.id.like_tv)).getText().toString()));
        await(() -> "1".equals(text(grid, 14, R.id.little_video_item_likenum)));
        // Following hides the follow button and records 3 in the server's follows for uid 1.
        click(on(feed, R.id.video_focus_iv));
        await(() -> on(feed, R.id.video_focus_iv).getVisibility() == View.INVISIBLE);
        assertEquals(JSONArray.parseArray("[\"3\"]"), state().getJSONObject("follows").getJSONArray("1"));

        // Comment, report and share all act on the video showing, so the server's last comment,
        // first report and share count all carry vid 4102.
        click(on(feed, R.id.comment_iv));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.popcommment_ll));
        send("好热闹");
        toast("评论成功");
        click(on(feed, R.id.video_jubao));
        RecyclerView reasons = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.jubao_reason_list);
        await(() -> reasons.getAdapter().getItemCount() == 5);
        click(row(reasons, 0, R.id.jubao_reason_tv));
        toast("举报成功");
        click(on(feed, R.id.share_iv));
        await(() -> state().getJSONObject("shares").getIntValue("4102") == 1);
        JSONArray comments = state().getJSONArray("comments");
        assertEquals("4102", comments.getJSONObject(comments.size() - 1).getString("vid"));
        assertEquals("4102", state().getJSONArray("reports").getJSONObject(0).getString("vid"));

        // 4101 is the last page. Swiping onto it only toasts 已到最后, and the feed stays at 16 pages.
        AppStart.swipeUp(pages);
        playing(feed, "4101");
        toast("已到最后");
        assertTrue(pages.getAdapter().getItemCount() == 16);
    }
}
