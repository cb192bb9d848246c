package com.belvaren.videopart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.belvaren.ui.activity.MainActivity;
import com.belvaren.videopart.adapter.VideoSearchRecordAdapter;
import com.belvaren.videopart.utils.VideoSearchRecordDbTask;
import com.elrevex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The video search's history: kept once per keyword, newest last, a row deleted, all cleared. */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest {

    @Test
    public void theHistoryKeepsEachKeywordOnceAndDeletesOneOrAll() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoSearchRecordDbTask task = new VideoSearchRecordDbTask(activity);
        task.addKeyword("骑行");
        task.addKeyword("海边");
        task.addKeyword("骑行");
        assertEquals(Arrays.asList("海边", "骑行"), task.findALL());

        List<String> shown = task.findALL();
        Collections.reverse(shown);
        VideoSearchRecordAdapter adapter = new VideoSearchRecordAdapter(activity);
        adapter.appendData(shown, true);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        adapter.getView(0, null, list).findViewById(R.id.delete_bt).performClick();
        assertEquals(1, adapter.getCount());
        assertEquals(Collections.singletonList("海边"), task.findALL());

        task.deleteAll();
        assertEquals(0, task.findALL().size());
    }
}
