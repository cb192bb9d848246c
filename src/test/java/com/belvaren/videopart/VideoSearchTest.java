/*
 * Checks the video search screen, reached from the video page's search bar, against the rule's
 * backend. Each test first stores the started search screen in search; searchFor() then types a
 * keyword and taps search, and history() reads the rows shown in the history panel. Tests cover an
 * empty keyword, per-channel results, the order and de-duplication of the history, deleting and
 * clearing it, and a live channel's rows on both the video page and the search screen.
 */
package com.belvaren.videopart;

import static com.belvaren.TestUtil.await;
import static com.belvaren.videopart.MyVideoTest.click;
import static com.belvaren.videopart.MyVideoTest.idle;
import static com.belvaren.videopart.MyVideoTest.text;
import static com.belvaren.videopart.VideoSectionTest.rows;
import static com.belvaren.videopart.VideoSectionTest.tab;
import static com.belvaren.videopart.VideoSectionTest.tabs;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvaren.Host;
import com.belvaren.TestUtil;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.videopart.activity.Search_Video_Activity;
import com.belvaren.videopart.utils.VideoSearchRecordDbTask;
import com.elrevex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The video search from the video page's search bar: results per channel and the history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.Video.class})
public class VideoSearchTest {
    @Rule
    public final TestUtil.Backend backend = new TestUtil.Backend();
    // Set by each test to the started search screen. searchFor() and history() read it, so it must
    // be set before they are called.
    private Activity search;

    private void searchFor(String keyword) {
        ((EditText) search.findViewById(R.id.search_edittext_id)).setText(keyword);
        click(search.findViewById(R.id.search_ll));
    }

    /** The history rows shown, top first. */
    private List<String> history() {
        ListView list = (ListView) search.findViewById(R.id.search_record_lv);
        List<String> out = new ArrayList<>();
        // Reads rows only while the record panel is visible, so a hidden panel gives an empty
        // list.
        for (int i = 0; search.findViewById(R.id.record_sv).getVisibility() == View.VISIBLE && i < list.getCount(); i++) {
            out.add((String) list.getItemAtPosition(i));
        }
        return out;
    }

    @Test
    public void aKeywordListsEachChannelsMatchingVideosAndIsKeptInTheHistory() throws Exception {
        Host.setUp();
        final MainActivity main = VideoSectionTest.videoPage();
        await(() -> tabs(main).contains("直播"));
        click(main.findViewById(R.id.ll_search_video));
        search = TestUtil.next(main);
        assertEquals(Search_Video_Activity.class, search.getClass());

        click(search.findViewById(R.id.search_ll));
        assertEquals("请输入关键字进行搜索", ShadowToast.getTextOfLatestToast());

        searchFor("海边");
        assertEquals(View.VISIBLE, search.findViewById(R.id.video_search_result_ll).getVisibility());
        // Results use the same three channel tabs as the video page, each listing that channel's
        // matches.
        assertEquals(Arrays.asList("推荐", "小视频", "直播"), tabs(search));
        assertEquals("海边日落", text(rows(tab(search, "推荐"), 1), 0, R.id.little_video_item_title));
        assertEquals("海边冲浪", text(rows(tab(search, "小视频"), 1), 0, R.id.little_video_item_title));

        // Searching 海边, 骑行 and 海边 again keeps each keyword once, newest first, so the history
        // reads 海边 then 骑行. The empty search afterwards hides the results panel.
        searchFor("骑行");
        searchFor("海边");
        searchFor("");
        assertEquals(Arrays.asList("海边", "骑行"), history());
        assertEquals(View.GONE, search.findViewById(R.id.video_search_result_ll).getVisibility());

        // The history's list is as tall as its rows, so each row is laid out in its panel.
        ListView list = (ListView) search.findViewById(R.id.search_record_lv);
        idle();
        // Row 1 is 骑行. Its delete button removes it from both the shown list and the stored
        // records.
        click(list.getChildAt(1).findViewById(R.id.delete_bt));
        assertEquals(Collections.singletonList("海边"), history());
        assertEquals(Collections.singletonList("海边"), new VideoSearchRecordDbTask(search).findALL());

        // Clearing empties the stored records and hides the panel.
        click(search.findViewById(R.id.search_clear_tv));
        assertEquals(View.GONE, search.findViewById(R.id.record_sv).getVisibility());
        assertEquals(0, new VideoSearchRecordDbTask(search).findALL().size());
    }

    @Test
    public void eachLiveChannelListsItsOwnRooms() throws Exception {
        Host.setUp();
        // Gives the third channel, 直播, a tid of 4. Its tab and the search's 直播 tab then both list
        // two rows, starting with 早安深圳广播.
        backend.server.data().getJSONObject("videos").getJSONArray("channels").getJSONObject(2).put("tid", "4");
        final MainActivity main = VideoSectionTest.videoPage();
        await(() -> tabs(main).contains("直播"));
        assertEquals("早安深圳广播", text(rows(tab(main, "直播"), 2), 0, R.id.little_video_item_title));
        click(main.findViewById(R.id.ll_search_video));
        search = TestUtil.next(main);
        searchFor("海边");
        assertEquals("早安深圳广播", text(rows(tab(search, "直播"), 2), 0, R.id.little_video_item_title));
    }
}
