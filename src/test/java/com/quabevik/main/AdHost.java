/*
 * Supplies what a device would give to the ad tests and example. settle is the clock: every 100 ms
 * it advances the main looper, destroys the surfaces of views that left the window, and gives
 * surfaces to newly laid-out views. It then sleeps the same real time so that the SDK's background
 * threads move too. The surfaced map is the state shared by display and surface, and records which
 * views hold a surface. find, shown and print walk only visible views.
 */
package com.quabevik.main;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

/**
 * Plays, for the ad SDK's example and tests, what Robolectric leaves out and a device does: a 3 s
 * 320x180 clip behind every media source, ready half a second after it is asked to prepare
 * (MediaPlayer decodes nothing; a call in a wrong state reports an error, as a device's player
 * does), a surface for each TextureView and SurfaceView once it is laid out (Robolectric's get
 * none; a TextureView also reports its size, as when its layout settles), and time passing on the
 * UI and the SDK's own threads alike.
 */
final class AdHost {
    /**
     * Views that hold a surface, mapped to their SurfaceTexture, or to null for a SurfaceView.
     * Weak keys let dropped views fall out of the map without a destroy call.
     */
    private static final Map<View, SurfaceTexture> surfaced = new WeakHashMap<>();

    static void media() {
        // Every source gets MediaInfo(3000, 500): 3000 ms long, and prepared 500 ms after an
        // asynchronous prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 500));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Sets the shadow's video size fields directly so that players report 320x180.
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 180);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
    }

    /** Lets the seconds pass, giving surfaces to the views under root that came and taking those that went. */
    static void settle(View root, double seconds) throws InterruptedException {
        // Runs seconds × 10 steps of 100 ms, rounded up: 0.5 gives 5 steps, 2.25 gives 23, any
        // positive value at least one, and 0 none.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Walks a copy of the keys because surface(view, false) removes entries from the map.
            for (View gone : new ArrayList<>(surfaced.keySet())) {
                if (!gone.isAttachedToWindow()) {
                    surface(gone, false);
                }
            }
            // Teardown runs before display, so a view that left is destroyed before new views
            // receive surfaces.
            display(root);
            // The real sleep gives the SDK's own threads the same 100 ms that the looper just
            // advanced.
            Thread.sleep(100);
        }
    }

    /** Lets time pass until the condition holds (at most 15 s). */
    static void until(View root, Callable<Boolean> condition) throws Exception {
        // Each failed check costs one 100 ms settle, and the 150th failed check throws, after
        // about 15 s.
        for (int i = 0; !condition.call(); i++) {
            if (i == 150) {
                throw new AssertionError("timed out");
            }
            settle(root, 0.1);
        }
    }

    private static void display(View root) {
        for (View view : shown(root)) {
            // Only attached views with a non-zero width that are not yet in the map get a surface,
            // so each gets one created call until it leaves.
            if ((view instanceof TextureView || view instanceof SurfaceView) && view.isAttachedToWindow()
                    && view.getWidth() > 0 && !surfaced.containsKey(view)) {
                surface(view, true);
            }
        }
    }

    private static void surface(View view, boolean created) {
        if (view instanceof TextureView) {
            TextureView.SurfaceTextureListener listener = ((TextureView) view).getSurfaceTextureListener();
            if (created) {
                SurfaceTexture texture = new SurfaceTexture(false);
                surfaced.put(view, texture);
                // Reports the surface as available and then resized to the same size. The view
                // must already have a SurfaceTextureListener.
                listener.onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
                listener.onSurfaceTextureSizeChanged(texture, view.getWidth(), view.getHeight());
            } else {
                // Hands the listener the same texture it received when the surface was created.
                listener.onSurfaceTextureDestroyed(surfaced.remove(view));
            }
        } else {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) view)).getFakeSurfaceHolder();
            // SurfaceViews have no texture; their holder's callbacks are called instead, over a
            // copy so that a callback may change the list.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                if (created) {
                    callback.surfaceCreated(holder);
                } else {
                    callback.surfaceDestroyed(holder);
                }
            }
            if (created) {
                // A null value still marks the SurfaceView as surfaced.
                surfaced.put(view, null);
            } else {
                surfaced.remove(view);
            }
        }
    }

    /** The shown view whose text or description contains key, or whose tag is key. */
    static View find(View root, String key) {
        for (View view : shown(root)) {
            // The first match in tree order wins, so a parent whose description matches is
            // returned before its children. Text is checked only on TextViews, and the tag must
            // equal the key exactly.
            if (view instanceof TextView && ((TextView) view).getText().toString().contains(key)
                    || key.equals(view.getTag()) || String.valueOf(view.getContentDescription()).contains(key)) {
                return view;
            }
        }
        return null;
    }

    /** The shown views under view (itself included), in tree order. */
    private static List<View> shown(View view) {
        List<View> views = new ArrayList<>();
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() == View.VISIBLE) {
            views.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    /** The shown views, with their texts, tags and descriptions. */
    static void print(View view, String indent) {
        // Each level is indented by two more spaces, and a hidden view's subtree is skipped with
        // it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        System.out.println(indent + view.getClass().getSimpleName()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                + (view.getTag() != null ? " [" + view.getTag() + "]" : "")
                + (view.getContentDescription() != null ? " (" + view.getContentDescription() + ")" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
