/*
 * Helpers that drive the app through real screens. Backend is a JUnit rule that runs a
 * BackendServer around each test. openFromMenu launches MainActivity and selects an options-menu
 * entry. next builds the activity that a screen started last, and choose taps a row in the latest
 * list dialog. await pumps the main looper between checks, so background replies get delivered
 * while a test waits for a condition.
 */
package com.belvaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import com.belvaren.ui.activity.MainActivity;

import backend.BackendServer;

import org.junit.rules.ExternalResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Drives the app as a user would: from the launcher, through its screens, waiting for replies. */
public final class TestUtil {

    /** Runs the backend stand-in for each test. */
    public static class Backend extends ExternalResource {
        /**
         * One server per rule instance, so each test class field gets its own, started and stopped
         * around every test.
         */
        public final BackendServer server = new BackendServer();

        @Override
        protected void before() throws Exception {
            server.start();
        }

        @Override
        protected void after() {
            try {
                server.stop();
            } catch (java.io.IOException e) {
                // A failing stop fails the test as IllegalStateException instead of passing
                // silently.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Picks the entry of that label in the dialog list showing last (such as the share panel). */
    public static void choose(String entry) {
        // The latest dialog must be an AlertDialog built with a list; the entry is compared with
        // each adapter item by equals, so items must be equal strings.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (entry.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
    }

    /** Runs the main looper until the condition holds (background replies land meanwhile), for up to 30 s: a busy machine is slow. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 1200 tries with 25 ms sleeps give about 30 s plus the time spent idling; the condition
        // is checked after each idle, so one already true returns after a single idle.
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Starts the launcher and picks the options-menu entry with that title. */
    public static Activity openFromMenu(int title) {
        // The launch intent is looked up for the "com.elrevex" package, so MainActivity starts as
        // it would from the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.elrevex");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        RoboMenu menu = new RoboMenu(main);
        // The menu is built on a RoboMenu by calling the activity's own callbacks, since no action
        // bar is drawn.
        main.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Titles are compared with the resolved string; every matching item is selected, not
            // just the first.
            if (main.getString(title).contentEquals(item.getTitle())) {
                main.onOptionsItemSelected(item);
            }
        }
        return next(main);
    }

    /** The screen the given one started last, brought up with its intent as a device hands it on (a copy). */
    public static Activity next(Activity from) {
        // The started intent is passed through AppStart.copy before use, and the target class is
        // taken from its component.
        Intent intent = AppStart.copy(shadowOf(from).getNextStartedActivity());
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
