package com.belvaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The app's start from the command line (not run by mvn test): launches the manifest's launcher
 * activity with the backend stand-in running, plays the steps given in -Dsteps, prints the screen's view tree with its texts and
 * writes a PNG of it (-Dpng, default target/screen.png).
 * Steps, separated by ';': drawer (open the side menu), menu:TITLE (an options menu entry),
 * click:TEXT_OR_ID (the view showing that text, or of that id name; a list row is tapped as a
 * row), type:ID=TEXT (fill a field), back, pull:down / pull:up (pull the showing list at its start
 * or end), js:BRIDGE.METHOD(ARG,...) (a page's script calls the showing WebView's bridge).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private Activity current;
    private final Deque<Activity> opened = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        new BackendServer().start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(type, launch).setup().get();
        settle();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                play(step.trim());
            }
        }
        View root = showing() != null ? showing().getWindow().getDecorView() : current.getWindow().getDecorView();
        System.out.println("== " + current.getClass().getName() + (showing() != null ? " + dialog" : ""));
        print(root, "");
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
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
        View root = showing() != null ? showing().getWindow().getDecorView() : current.getWindow().getDecorView();
        if (step.equals("drawer")) {
            ((DrawerLayout) find(root, "main_drawer")).openDrawer(Gravity.START, false);
        } else if (step.equals("back")) {
            current.onBackPressed();
        } else if (step.startsWith("menu:")) {
            String title = step.substring(5);
            android.view.Menu menu = new RoboMenu(current);
            current.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) {
                if (title.contentEquals(menu.getItem(i).getTitle())) {
                    current.onOptionsItemSelected(menu.getItem(i));
                }
            }
        } else if (step.startsWith("type:")) {
            String[] field = step.substring(5).split("=", 2);
            ((EditText) find(root, field[0])).setText(field[1]);
        } else if (step.startsWith("click:")) {
            View view = find(root, step.substring(6));
            if (view == null) {
                throw new IllegalArgumentException("nothing shows " + step.substring(6));
            }
            while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
                view = (View) view.getParent();
            }
            if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
        } else if (step.startsWith("pull:")) {
            pull((AbsListView) find(root, AbsListView.class), step.equals("pull:up"));
        } else if (step.startsWith("js:")) {
            String[] call = step.substring(3).split("[.(]|\\)$");
            Object bridge = shadowOf((WebView) find(root, WebView.class)).getJavascriptInterface(call[0]);
            Object[] args = call.length > 2 ? call[2].split(",") : new Object[0];
            for (java.lang.reflect.Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(call[1]) && method.getParameterCount() == args.length) {
                    method.invoke(bridge, args);
                }
            }
        }
        settle();
    }

    /**
     * Scrolls the list to its start (or end), then drags it down (or up) and lets go, in the view
     * that holds it (the pull-to-refresh layout).
     */
    public static void pull(AbsListView list, boolean up) {
        for (int i = 0; i < 50 && list.canScrollVertically(up ? 1 : -1); i++) {
            list.scrollListBy(up ? list.getHeight() : -list.getHeight());
        }
        float from = list.getHeight() * (up ? 0.75f : 0.25f);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, list.getWidth() / 2f,
                    list.getTop() + (action == MotionEvent.ACTION_DOWN ? from : list.getHeight() - from), 0));
        }
    }

    private Dialog showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Runs the main looper while background requests land, and follows started activities. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    opened.push(current);
                    current = Robolectric.buildActivity(type, next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            while (current.isFinishing() && !opened.isEmpty()) {
                Activity finished = current;
                current = opened.pop();
                try {
                    shadowOf(current).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
            }
            Thread.sleep(100);
        }
    }

    private static View find(View view, Object key) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key instanceof Class && ((Class<?>) key).isInstance(view)) {
            return view;
        }
        if (view instanceof TextView && key.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view.getId() != View.NO_ID && key.equals(idName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\" "
                + Math.round(((TextView) view).getTextSize() / view.getResources().getDisplayMetrics().scaledDensity) + "sp" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
