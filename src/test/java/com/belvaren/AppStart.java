/*
 * Drives the app inside Robolectric as one long test. start brings up the backend and the launcher
 * activity, plays each step with a settle after it, and finally dumps the top window. settle is
 * where time passes: it idles the main looper, draws a frame, follows any activity the app starts,
 * returns to the one below when it finishes, and reports page loads to each WebView's client.
 * current always holds the activity that steps act on, opened holds those beneath it, and
 * toOtherApp holds the last intent meant for another app, which a later pick: answers.
 */
package com.belvaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's start from the command line (not run by mvn test): launches the manifest's launcher
 * activity with the backend stand-in running, plays the steps given in -Dsteps, prints the screen's view tree with its texts and
 * writes a PNG of it (-Dpng, default target/screen.png).
 * Steps, separated by ';': drawer (open the side menu), menu:TITLE (an options menu entry),
 * click:TEXT_OR_ID (the view showing that text, or of that id name; a list row is tapped as a
 * row), type:ID=TEXT (fill a field), back, pull:down / pull:up (pull the showing list, a list view
 * or else a recycler view, at its start or end), js:BRIDGE.METHOD or js:BRIDGE.METHOD(ARG,ARG) (a bridge the page registered, called as
 * the page's script would), chooser (the page's file input asks for a file), get:URL (prints the
 * server's answer), pick:sample.mp4 or pick:sample.jpg (answer the last request to another app,
 * such as the system picker, with that placeholder file), swipe:ID (drag that view up by most of
 * its height, as a finger moves on to the next page of a vertical feed).
 * The host (Host) plays the cameras, media and location; AppStart also starts and finishes each
 * page load a WebView records (pages have no content here), and the device's camera roll holds one photo,
 * DCIM/Camera/IMG_0001.jpg.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Host.Recorder.class, Host.Retriever.class, Host.Video.class, AppStart.Loads.class})
public class AppStart {
    // The activity that steps act on. settle replaces it when the app starts another activity or
    // when it finishes.
    private Activity current;
    // Activities under current, most recent first. settle pops one each time the top one finishes.
    private final Deque<Activity> opened = new ArrayDeque<>();
    // For each WebView, the Loads count already reported, so each new load is started and finished
    // exactly once.
    private final Map<WebView, Integer> pages = new HashMap<>();
    // The last started intent without a component, kept for pick:. It stays null until the app
    // asks another app for something.
    private Intent toOtherApp;

    @Test
    public void start() throws Exception {
        // Started before the activity so that the first screen's requests find it.
        new BackendServer().start();
        // -Ddown=HOST: the stand-in is down for that host (its requests reach no server and fail).
        System.setProperty("http.nonProxyHosts", System.getProperty("down", ""));
        Host.place("sample.jpg", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_0001.jpg"));
        Host.setUp();
        // The launcher activity is read from the manifest, the way a device's home screen finds
        // it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start, post-create, resume and visible, so its
        // views exist before the first step.
        current = Robolectric.buildActivity(type, launch).setup().get();
        settle();
        // An unset -Dsteps splits to one empty step, and blank steps are skipped, so a trailing
        // ';' is harmless. For example, "drawer;click:Settings" plays two steps.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                play(step.trim());
            }
        }
        // A showing dialog has its own window above the activity, so the dialog's window is what
        // gets printed and drawn.
        View root = showing() != null ? showing().getWindow().getDecorView() : current.getWindow().getDecorView();
        System.out.println("== " + current.getClass().getName() + (showing() != null ? " + dialog" : ""));
        print(root, "");
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Bitmap.createBitmap rejects a zero width or height, so a window that was never laid out
        // still gives a 1x1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png);
    }

    private void play(String step) throws Exception {
        System.out.println("-> " + step);
        // Most steps search the dialog when one shows; js: and chooser always search the
        // activity's own window.
        View root = showing() != null ? showing().getWindow().getDecorView() : current.getWindow().getDecorView();
        // drawer finds the view whose id name is main_drawer and opens it without animation, so it
        // is fully open when the step ends.
        if (step.equals("drawer")) {
            ((DrawerLayout) find(root, "main_drawer")).openDrawer(Gravity.START, false);
        } else if (step.equals("back")) {
            // Goes to the activity itself. If it finishes, settle returns to the activity below.
            current.onBackPressed();
        } else if (step.startsWith("menu:")) {
            String title = step.substring(5);
            // A fresh menu is built each time and filled by the activity. Every entry whose title
            // matches exactly is selected, so two entries with the same title are both chosen.
            android.view.Menu menu = new RoboMenu(current);
            current.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) {
                if (title.contentEquals(menu.getItem(i).getTitle())) {
                    current.onOptionsItemSelected(menu.getItem(i));
                }
            }
        } else if (step.startsWith("js:")) {
            // For example, js:App.share(a,b) gives bridge App, method share and arguments "a" and
            // "b"; without parentheses the method is called with no arguments. The step must match
            // the pattern, or group throws IllegalStateException.
            Matcher js = Pattern.compile("js:(\\w+)\\.(\\w+)(?:\\((.*)\\))?").matcher(step);
            js.matches();
            // getJavascriptInterface gives the object the page registered under that name, taken
            // from the activity's first visible WebView.
            Object bridge = shadowOf((WebView) find(current.getWindow().getDecorView(), WebView.class)).getJavascriptInterface(js.group(1));
            // Arguments are split on ',' and stay Strings. Only methods with String parameters can
            // be called this way, and no single argument can contain a comma.
            Object[] args = js.group(3) == null || js.group(3).isEmpty() ? new Object[0] : js.group(3).split(",");
            // Every public method with this name and argument count is invoked. Each non-void
            // answer is printed, arrays element by element.
            for (Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(js.group(2)) && method.getParameterTypes().length == args.length) {
                    Object answer = method.invoke(bridge, args);
                    if (method.getReturnType() != void.class) {
                        System.out.println("bridge answers: " + (answer instanceof Object[] ? Arrays.toString((Object[]) answer) : answer));
                    }
                }
            }
        } else if (step.equals("chooser")) {
            // The app's chrome client decides what happens next. If it starts a picker, settle
            // keeps that intent in toOtherApp for a later pick: step.
            WebView web = (WebView) find(current.getWindow().getDecorView(), WebView.class);
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] files) {
                    System.out.println("page receives file: " + (files == null ? null : Arrays.toString(files)));
                }
            }, new ImageInput());
        } else if (step.startsWith("get:")) {
            // The \A delimiter makes the whole reply a single token; an empty reply makes next
            // throw.
            try (InputStream in = new URL(step.substring(4)).openStream()) {
                System.out.println(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } else if (step.startsWith("pick:")) {
            // The current time in the file name makes each pick write a new file in DCIM.
            // receiveResult finds the request that the app made with toOtherApp.
            File file = Host.place(step.substring(5), new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM), System.currentTimeMillis() + step.substring(5)));
            shadowOf(current).receiveResult(toOtherApp, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } else if (step.startsWith("swipe:")) {
            swipeUp(find(root, step.substring(6)));
        } else if (step.startsWith("type:")) {
            // The split keeps everything after the first '=', so type:note=a=b fills note with
            // "a=b".
            String[] field = step.substring(5).split("=", 2);
            ((EditText) find(root, field[0])).setText(field[1]);
        } else if (step.startsWith("click:")) {
            View view = find(root, step.substring(6));
            if (view == null) {
                throw new IllegalArgumentException("nothing shows " + step.substring(6));
            }
            // Climbs from the matched view to the nearest clickable ancestor, but stops at a list
            // row, because rows are tapped through the list so that its item listener runs.
            while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
                view = (View) view.getParent();
            }
            // For example, a plain TextView in a ListView row climbs to the row, whose parent is
            // the list, and the list reports an item click at that row's position.
            if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
        } else if (step.startsWith("pull:")) {
            View list = find(root, AbsListView.class);
            // Only "pull:up" pulls up; any other pull: value pulls down. A list view is preferred
            // over a recycler view.
            pull(list != null ? list : find(root, RecyclerView.class), step.equals("pull:up"));
        }
        // Every step, even one that matches no branch, is followed by settle, so its effects land
        // before the next step.
        settle();
    }

    /**
     * Scrolls the list to its start (or end), then drags it down (or up) and lets go, in the view
     * that holds it (the pull-to-refresh layout).
     */
    public static void pull(View list, boolean up) {
        // Scrolls at most 50 list heights, so a list that keeps loading more cannot hold the step
        // forever. canScrollVertically(-1) asks about the start and 1 about the end.
        for (int i = 0; i < 50 && list.canScrollVertically(up ? 1 : -1); i++) {
            if (list instanceof AbsListView) {
                ((AbsListView) list).scrollListBy(up ? list.getHeight() : -list.getHeight());
            } else {
                list.scrollBy(0, up ? list.getHeight() : -list.getHeight());
            }
        }
        // The finger goes from a quarter of the height to three quarters for a downward pull, and
        // the reverse for an upward one. For a 1000 px list pulled down, DOWN is at top+250 and
        // MOVE and UP at top+750, a 500 px drag.
        float from = list.getHeight() * (up ? 0.75f : 0.25f);
        // Events go to the list's parent, in the parent's coordinates (hence list.getTop()), so a
        // wrapping refresh layout can intercept the drag.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, list.getWidth() / 2f,
                    list.getTop() + (action == MotionEvent.ACTION_DOWN ? from : list.getHeight() - from), 0));
        }
    }

    /** A finger dragging the view up by most of its height within 100 ms. */
    public static void swipeUp(View view) {
        swipe(view, 0.8f, 0.2f);
    }

    /** A finger dragging the view down by most of its height, back to the page before. */
    public static void swipeDown(View view) {
        swipe(view, 0.2f, 0.8f);
    }

    private static void swipe(View view, float fromPart, float toPart) {
        // Event times start from the current uptime, so the gesture's speed follows from its 20 ms
        // steps.
        long t = SystemClock.uptimeMillis();
        // For swipeUp on a 1000 px view, the finger goes down at 800, moves through 680, 560, 440,
        // 320 and 200, and lifts at 200.
        float x = view.getWidth() / 2f, from = view.getHeight() * fromPart, to = view.getHeight() * toPart;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** The dialog shown last of those still showing. */
    private Dialog showing() {
        // Shown dialogs are visited in the order they were shown, and the last one still showing
        // wins; null means no dialog shows.
        Dialog showing = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            showing = dialog.isShowing() ? dialog : showing;
        }
        return showing;
    }

    /** Runs the main looper while background requests land, and follows started activities. */
    private void settle() throws InterruptedException {
        // Runs twenty rounds of 500 ms looper time plus 100 ms of real sleep. Up to ten seconds
        // pass on the main thread, and about two real seconds let background threads such as
        // AsyncTasks post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            drawFrame(current.getWindow().getDecorView());
            // getNextStartedActivity hands out one started intent per call, so each round follows
            // at most one activity.
            Intent next = shadowOf(current).getNextStartedActivity();
            // An intent with no component is meant for another app, so it is kept rather than
            // launched.
            if (next != null && next.getComponent() == null) {
                toOtherApp = next;
            } else if (next != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    opened.push(current);
                    // The copy gives the new activity its own Intent object, as on a device,
                    // instead of the caller's.
                    current = Robolectric.buildActivity(type, copy(next)).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            finishPages(current.getWindow().getDecorView());
            // Pops until the top is no longer finishing, handing each finished activity's result
            // to the one below. The bottom activity is never popped.
            while (current.isFinishing() && !opened.isEmpty()) {
                Activity finished = current;
                current = opened.pop();
                System.out.println("<- " + finished.getClass().getSimpleName() + " result " + shadowOf(finished).getResultCode());
                try {
                    // receiveResult throws when the activity below did not start the finished one
                    // for a result; the catch skips that case.
                    shadowOf(current).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
            }
            Thread.sleep(100);
        }
    }

    /** The host's part: the screen draws a frame, which moves views that scroll (such as a pager's page). */
    private static void drawFrame(View root) {
        // The bitmap is thrown away; only the effects of drawing matter, such as a pager moving
        // its scroll, which offPage relies on.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888)));
    }

    /** The intent as a device hands it to the screen it starts: a copy, through a Parcel. */
    public static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds to the start before reading back. recycle in finally returns the parcel to
            // the pool even if reading fails.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The host's part: each page load a WebView records starts and finishes, as an empty page would. */
    private void finishPages(View view) {
        if (view instanceof WebView) {
            // A WebView that never loaded a page has a null URL and is skipped.
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            Integer loads = ((Loads) Shadow.extract(view)).count;
            // put returns the count seen last time, or null the first time, so a new WebView or a
            // new loadUrl fires once. Two loads of the same URL give counts 1 and 2 and fire
            // twice.
            if (url != null && !loads.equals(pages.put((WebView) view, loads))) {
                System.out.println("page loaded: " + url);
                // The client gets a start and then a finish with no favicon, as it would for a
                // page with no content.
                shadowOf((WebView) view).getWebViewClient().onPageStarted((WebView) view, url, null);
                shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view, url);
            }
        } else if (view instanceof ViewGroup) {
            // Every WebView in the tree is handled, including hidden or off-page ones, unlike find
            // and print.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The host's WebView counts the loads asked of it, so that a reload of the same page finishes too. */
    @Implements(WebView.class)
    public static class Loads extends ShadowWebView {
        /**
         * Counts every loadUrl(String) call, repeats of the same URL included; no other load
         * method is counted.
         */
        int count;

        @Implementation
        protected void loadUrl(String url) {
            count++;
            super.loadUrl(url);
        }
    }

    /** A page's file input that takes one image. */
    public static class ImageInput extends WebChromeClient.FileChooserParams {
        public int getMode() {
            return MODE_OPEN;
        }

        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        public boolean isCaptureEnabled() {
            return false;
        }

        public CharSequence getTitle() {
            return null;
        }

        public String getFilenameHint() {
            return null;
        }

        public Intent createIntent() {
            return null;
        }
    }

    // Searches depth-first in child order and returns the first match. A Class key matches
    // instances; a String key matches a TextView's full text (buttons included) or a view's id
    // entry name. A view that is not VISIBLE hides its whole subtree, and pages a ViewPager is not
    // showing are skipped.
    private static View find(View view, Object key) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key instanceof Class && ((Class<?>) key).isInstance(view)) {
            return view;
        }
        // The text must match exactly: "Save" does not match "Save all".
        if (view instanceof TextView && key.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // idName gives null for an id with no resource name, and null never matches.
        if (view.getId() != View.NO_ID && key.equals(idName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = offPage((ViewGroup) view, i) ? null : find(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            // getResourceEntryName gives the name after R.id, such as main_drawer. Ids made in
            // code have no name and throw, which gives null.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    // Prints one line per visible view, indented two spaces per level: class, #id, text with its
    // size in sp, and a WebView's last URL.
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        // Size in sp is pixels divided by scaledDensity, rounded: 42 px at 3.0 prints 14sp.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\" "
                + Math.round(((TextView) view).getTextSize() / view.getResources().getDisplayMetrics().scaledDensity) + "sp" : "";
        String url = view instanceof WebView ? " url=" + shadowOf((WebView) view).getLastLoadedUrl() : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + url);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!offPage((ViewGroup) view, i)) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }

    /** A page a ViewPager holds but does not show (its scroll has not reached it). */
    private static boolean offPage(ViewGroup parent, int child) {
        // A page counts as showing only when its left edge equals the pager's scroll. With pages
        // at 0, 1080 and 2160 and scrollX 1080, only the middle page counts.
        return parent instanceof ViewPager && parent.getChildAt(child).getLeft() != parent.getScrollX();
    }
}
