/*
 * Checks that the side drawer opens and that choosing an entry there enlarges that entry's label
 * while the others keep the normal size. The activity is started from the launch intent, and the
 * main looper is idled after each step so delayed UI work runs.
 */
package com.belvaren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import com.elrevex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts MainActivity with the package's launch intent through the full
     * create/start/resume/visible setup.
     */
    static MainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.elrevex");
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void sideMenuEnlargesTheChosenEntry() {
        MainActivity activity = launch();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.main_drawer);
        // Opened without animation; the 2 s idle afterwards still lets any delayed drawer work run
        // before checking.
        drawer.openDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        activity.findViewById(R.id.zq_left_ll_search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Sizes are compared in pixels: with scaledDensity 2.0, for example, 28 sp gives 56 px and
        // 22 sp gives 44 px, within 0.01.
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(28 * density, ((TextView) activity.findViewById(R.id.zq_left_tv_search)).getTextSize(), 0.01);
        assertEquals(22 * density, ((TextView) activity.findViewById(R.id.zq_left_tv_news)).getTextSize(), 0.01);
    }
}
