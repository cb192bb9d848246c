/*
 * Drives the video part's record-and-publish flow end to end under Robolectric, against the
 * backend rule's server, whose JSON data the tests read back and alter. Each test starts
 * RecordActivity from a MainActivity whose stored user has uid 1. It then walks from screen to
 * screen with TestUtil.next, answering picker requests and handing child results back to the
 * parent by hand. Background work is waited for with await, while ticking also advances the main
 * looper so that delayed posts such as upload polls come due. Drafts left by failed uploads are
 * read back through VideoDraftDbTask.
 */
package com.belvaren.videopart.activity;

import static com.belvaren.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvaren.Host;
import com.belvaren.TestUtil;
import com.belvaren.modle.UserBean;
import com.belvaren.modle.db.VideoDraftBeanDB;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.interfaces.I_SetList;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.db.VideoDraftDbTask;
import com.elrevex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Record or pick a clip, publish it with cover, trim and location; drafts of failed uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.Recorder.class, Host.Retriever.class})
public class RecordPublishTest {
    // Gives each test its own server. The tests read and change its "videoupload" data: videos,
    // files, tokens and maxSize.
    @Rule
    public final TestUtil.Backend backend = new TestUtil.Backend();
    // The activity every flow starts from; record() launches RecordActivity on it for a result.
    private MainActivity caller;

    @Before
    public void setUp() {
        Host.setUp();
        // A stored user with uid 1. The publish test expects that uid as the video's authorid, and
        // one draft round clears the user to publish logged out.
        UserBean user = new UserBean();
        user.setUid("1");
        SPUtil.getInstance().setUser(user);
        caller = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** RecordActivity started as the video grid and my videos start it. */
    private Activity record() {
        // The cid 11 is checked again later: on the intent to the publish screen, on the server's
        // video and on the draft.
        caller.startActivityForResult(new Intent(caller, RecordActivity.class).putExtra("cid", "11"), 546);
        return TestUtil.next(caller);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so a started activity or toast is
        // already in place when the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's result handed to the one that started it, as Android does when it finishes. */
    private static void returnTo(Activity parent, Activity child) {
        // Checking isFinishing first makes sure the child really finished before its result is
        // handed to the parent.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Answers the screen's request to the system picker with a placeholder file, as the picker does. */
    private static void pick(Activity activity, String type, String resource) {
        // The click must have started exactly one GET_CONTENT request of the given MIME type.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals(type, request.getType());
        // The answer is a copy of the named resource in the public DCIM folder, named by the
        // current uptime followed by the resource name.
        File file = Host.place(resource, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                SystemClock.uptimeMillis() + resource));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The publish screen for a clip taken from the album. */
    private FabuActivity publishScreen(Activity record) {
        // Album path: picking sample.mp4 makes RecordActivity go straight to the publish screen,
        // with no recording.
        click(record, R.id.album_selector);
        pick(record, "video/*", "sample.mp4");
        return (FabuActivity) TestUtil.next(record);
    }

    private static int rows(Activity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    private static List<VideoDraftBeanDB> drafts(Activity activity) throws Exception {
        // findList answers through a callback, so its list is collected into a holder that await
        // polls. A null list counts as no drafts.
        final List<List<VideoDraftBeanDB>> found = new ArrayList<>();
        new VideoDraftDbTask(activity).findList(new I_SetList<VideoDraftBeanDB>() {
            @Override
            public void setList(List<VideoDraftBeanDB> list) {
                found.add(list);
            }
        });
        await(() -> !found.isEmpty());
        return found.get(0) == null ? new ArrayList<VideoDraftBeanDB>() : found.get(0);
    }

    /** Waits as await does while the main thread's clock runs on, so what it posts for later comes due. */
    private static void ticking(final Callable<Boolean> condition) throws Exception {
        // Each check first advances the main looper by 25 ms. A poll posted half a second later
        // therefore comes due after about 20 checks.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            return condition.call();
        });
    }

    private JSONArray videos() {
        return backend.server.data().getJSONObject("videoupload").getJSONArray("videos");
    }

    @Test
    public void recordedClipOfChosenLengthReachesPublishScreen() {
        Activity record = record();
        // Picks the 30 s limit. After 16 s nothing has been started; after 31 s in all, recording
        // has stopped by itself and the publish screen is requested.
        click(record, R.id.record_time_30);
        click(record, R.id.record_or_pause);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertNull(shadowOf(record).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Intent toFabu = shadowOf(record).peekNextStartedActivity();
        assertEquals("11", toFabu.getStringExtra("cid"));
        // oldpath must name the recorded file, and that file must exist.
        assertTrue(new File(toFabu.getStringExtra("oldpath")).isFile());

        Activity fabu = TestUtil.next(record);
        click(fabu, R.id.fabu_tv);
        // Publishing without a description is refused with a toast asking for one.
        assertEquals("请输入视频描述", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishRunsTheUploadChainAndListsTheVideoUnderReview() throws Exception {
        Activity record = record();
        final FabuActivity fabu = publishScreen(record);
        ((EditText) fabu.findViewById(R.id.video_content)).setText("海边的早晨");
        click(fabu, R.id.fabu_tv);
        // Upload and transcode polling run in the background and through delayed posts, so the
        // clock must tick until the screen finishes.
        ticking(fabu::isFinishing);
        assertEquals(777, shadowOf(fabu).getResultCode());
        // The 777 passes through: FabuActivity's result is handed to RecordActivity, which
        // finishes with the same code.
        returnTo(record, fabu);
        assertEquals(777, shadowOf(record).getResultCode());
        assertTrue(record.isFinishing());

        JSONObject video = videos().getJSONObject(0);
        // The server lists the new video with status -1. videotime comes as colon-separated
        // fields, here 0:0:3 for this clip.
        assertEquals("-1", video.getString("status"));
        assertEquals("海边的早晨", video.getString("title"));
        assertEquals("11", video.getString("cid"));
        assertEquals("1", video.getString("authorid"));
        assertEquals("0:0:3", video.getString("videotime"));
        // Both the clip and the cover that the video names must be in the server's store.
        assertNotNull(backend.server.stored(video.getString("videourl")));
        assertNotNull(backend.server.stored(video.getString("mainpic")));
    }

    @Test
    public void theServerTranscodeIsAskedAgainHalfASecondLaterWithoutHoldingTheMainThread() throws Exception {
        FabuActivity fabu = publishScreen(record());
        ((EditText) fabu.findViewById(R.id.video_content)).setText("海边的早晨");
        click(fabu, R.id.fabu_tv);
        final JSONObject files = backend.server.data().getJSONObject("videoupload").getJSONObject("files");
        // Waits until the server has an entry for file 1001 whose polls count shows one transcode
        // query so far.
        await(() -> files.containsKey("1001") && files.getJSONObject("1001").getIntValue("polls") == 1);
        // 1.5 s pass while the main thread's clock stands still: the answer "transcoding" is taken
        // and the next poll waits for that clock.
        final long end = System.currentTimeMillis() + 1500;
        // Only wall-clock time passes here; the looper is not idled.
        await(() -> System.currentTimeMillis() > end);
        // Polls still at 1 shows the follow-up query is a delayed post on the main looper, not a
        // loop blocking it.
        assertEquals(1, files.getJSONObject("1001").getIntValue("polls"));
        // Ticking now lets the delayed poll run, and the chain ends with 777.
        ticking(fabu::isFinishing);
        assertEquals(777, shadowOf(fabu).getResultCode());
    }

    @Test
    public void aRefusedOrUnreachableUploadCheckOrALoggedOutPublishEndsInADraft() throws Exception {
        JSONObject tokens = backend.server.data().getJSONObject("videoupload").getJSONObject("tokens");
        // Three publishes, one per failure kind. Each adds one more draft, so the count checked in
        // round i is i + 1.
        for (int i = 0; i < 3; i++) {
            // Reset, so that the toast checked belongs to this round.
            ShadowToast.reset();
            FabuActivity fabu = publishScreen(record());
            ((EditText) fabu.findViewById(R.id.video_content)).setText("草稿" + i);
            if (i == 2) {
                SPUtil.getInstance().setUser(null);
            }
            click(fabu, R.id.fabu_tv);
            // The upload host hands out its token; before the app checks the upload with it, the
            // host forgets it (refusing the check) or is out of reach. The third publish is made
            // logged out.
            for (int wait = 0; i < 2 && wait < 1200 && tokens.isEmpty(); wait++) {
                Thread.sleep(25);
            }
            if (i == 0) {
                // Emptying the tokens makes the host refuse the check made with the token it
                // issued.
                tokens.clear();
            } else if (i == 1) {
                // Listing the upload host as non-proxied sends the app to it directly instead of
                // through the backend, so it cannot be reached.
                System.setProperty("http.nonProxyHosts", "video-upload.example");
            }
            ticking(fabu::isFinishing);
            // The two upload failures show the retry toast; the logged-out publish shows the
            // shorter text.
            assertEquals(i < 2 ? "上传失败，请重试" : "上传失败", ShadowToast.getTextOfLatestToast());
            assertEquals(i + 1, drafts(fabu).size());
            // Restores proxying so that the next round and later tests reach the backend again.
            System.setProperty("http.nonProxyHosts", "");
        }
    }

    @Test
    public void coverFromTheFrameStripOrTheAlbum() throws Exception {
        FabuActivity fabu = publishScreen(record());
        click(fabu, R.id.goto_pic_selector_rl);
        final Activity frames = TestUtil.next(fabu);
        // The frame picker fills its strip with five frames from the clip.
        await(() -> rows(frames, R.id.cover_choice_recyc) == 5);
        View cover = frames.findViewById(R.id.mycoverchoicer);
        long t = SystemClock.uptimeMillis();
        // A drag from x 0 to half the cover view's width moves the frame selector. The chosen
        // selectedtime must fall strictly inside the clip.
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cover.getWidth() / 2f, 10, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cover.getWidth() / 2f, 10, 0));
        click(frames, R.id.next_step);
        assertEquals(777, shadowOf(frames).getResultCode());
        long time = shadowOf(frames).getResultIntent().getLongExtra("selectedtime", -1);
        assertTrue(time > 0 && time < Host.CLIP_MS);
        returnTo(fabu, frames);

        click(fabu, R.id.goto_pic_selector_rl);
        Activity album = TestUtil.next(fabu);
        click(album, R.id.album_select_tv);
        pick(album, "image/*", "sample.jpg");
        // The album route returns 778 with a selectedpic path, where the frame route returned 777
        // with a selectedtime.
        assertEquals(778, shadowOf(album).getResultCode());
        assertTrue(new File(shadowOf(album).getResultIntent().getStringExtra("selectedpic")).isFile());
        returnTo(fabu, album);
        // The cover is set after the result arrives, so the test waits for a drawable.
        await(() -> ((ImageView) fabu.findViewById(R.id.cover_img)).getDrawable() != null);
    }

    private static void pullUp(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_locationlist_rl);
        // Scrolls to the last row, then drags the refresh layout up 200 px, from y 300 to y 100,
        // to ask for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = activity.findViewById(R.id.location_smart_refresh);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void locationFromNearbyPagesOrByKeyword() throws Exception {
        FabuActivity fabu = publishScreen(record());
        click(fabu, R.id.goto_location_selector_rl);
        final Activity nearby = TestUtil.next(fabu);
        // The first page holds 12 places. One pull brings it to 22, and two more pulls add only 2,
        // for 24 in all.
        await(() -> rows(nearby, R.id.my_locationlist_rl) == 12);
        pullUp(nearby);
        assertEquals(22, rows(nearby, R.id.my_locationlist_rl));
        pullUp(nearby);
        pullUp(nearby);
        assertEquals(24, rows(nearby, R.id.my_locationlist_rl));
        RecyclerView list = (RecyclerView) nearby.findViewById(R.id.my_locationlist_rl);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling back first ensures row 2 has a bound view holder. Its place name then shows on
        // the publish screen.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        click(nearby, R.id.next_step);
        returnTo(fabu, nearby);
        assertEquals("星光咖啡馆", ((TextView) fabu.findViewById(R.id.selected_loaction)).getText().toString());

        click(fabu, R.id.goto_location_selector_rl);
        final Activity selector = TestUtil.next(fabu);
        await(() -> rows(selector, R.id.my_locationlist_rl) == 12);
        click(selector, R.id.goto_search_location);
        final Activity search = TestUtil.next(selector);
        ((EditText) search.findViewById(R.id.search_content)).setText("咖啡");
        // Typing the keyword alone starts the search, and three results come back.
        await(() -> rows(search, R.id.search_result_recyc) == 3);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.search_result_recyc);
        results.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The search result goes to the selector, which passes it on to the publish screen, so
        // both hand-offs are needed in this order.
        returnTo(selector, search);
        returnTo(fabu, selector);
        assertEquals("车公庙咖啡", ((TextView) fabu.findViewById(R.id.selected_loaction)).getText().toString());
    }

    @Test
    public void nearbyPlacesPulledUpBeforeTheFirstFixComeWithIt() throws Exception {
        FabuActivity fabu = publishScreen(record());
        LocationManager manager = (LocationManager) fabu.getSystemService(Context.LOCATION_SERVICE);
        // Remembers the current fix, then clears it so that the selector opens with no location.
        Location here = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        click(fabu, R.id.goto_location_selector_rl);
        final Activity nearby = TestUtil.next(fabu);
        pullUp(nearby);
        // A pull-up before any fix loads nothing.
        assertEquals(0, rows(nearby, R.id.my_locationlist_rl));
        // The fix arrives late, and the first page of 12 follows it.
        shadowOf(manager).simulateLocation(here);
        await(() -> rows(nearby, R.id.my_locationlist_rl) == 12);
    }

    @Test
    public void trimmedClipWhoseUploadIsRefusedIsADraftThatPublishesLater() throws Exception {
        JSONObject upload = backend.server.data().getJSONObject("videoupload");
        // maxSize is lowered to 100 so that the trimmed clip's upload is refused. It is put back
        // before the draft is published.
        long maxSize = upload.getLongValue("maxSize");
        upload.put("maxSize", 100);
        FabuActivity fabu = publishScreen(record());
        // The trim handles are set to 1 and 2; the draft must keep them as its left and right
        // progress.
        click(fabu, R.id.goto_edit_rl);
        Activity edit = TestUtil.next(fabu);
        ((SeekBar) edit.findViewById(R.id.edit_start_seek)).setProgress(1);
        ((SeekBar) edit.findViewById(R.id.edit_end_seek)).setProgress(2);
        click(edit, R.id.edit_done);
        returnTo(fabu, edit);
        ((EditText) fabu.findViewById(R.id.video_content)).setText("草稿");
        click(fabu, R.id.fabu_tv);
        await(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The draft is written after the toast appears, so it is awaited as well.
        await(() -> drafts(fabu).size() == 1);
        VideoDraftBeanDB bean = drafts(fabu).get(0);
        assertEquals(1, bean.getLeftProgress());
        assertEquals(2, bean.getRightProgress());
        assertEquals("11", bean.getCid());

        upload.put("maxSize", maxSize);
        Activity mine = TestUtil.openFromMenu(R.string.menu_myvideo);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recycler_videolist_id);
        // My videos lists 5 items; position 0 is the draft, and it opens DraftFabuActivity with
        // the saved description.
        await(() -> list.getAdapter().getItemCount() == 5);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_littlevideo_outlist_root).performClick();
        final Activity draft = TestUtil.next(mine);
        assertEquals(DraftFabuActivity.class, draft.getClass());
        assertEquals("草稿", ((EditText) draft.findViewById(R.id.video_content)).getText().toString());
        click(draft, R.id.fabu_tv);
        ticking(draft::isFinishing);
        assertEquals(777, shadowOf(draft).getResultCode());
        // After publishing, the draft is gone and the server's newest video carries its title.
        assertEquals(0, drafts(draft).size());
        assertEquals("草稿", videos().getJSONObject(0).getString("title"));
    }
}
