/*
 * Runs the ad SDK by hand. It starts the backend server, sets up simulated media, puts one banner
 * ad into a bare activity and loads it, then replays the steps given in the steps property. Each
 * step either lets time pass through AdHost.settle or clicks a view found by AdHost.find. A click
 * that starts a component makes that activity the current screen, while any other started intent
 * is only printed. At the end, the current screen's view tree is printed and drawn into a PNG.
 */
package com.quabevik.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The ad SDK's start from the command line (not run by mvn test): a host activity with a
 * QuabevikBannerAd for ad slot -Dslot (default 1001) pointed at the ad server stand-in, which
 * plays the steps in -Dsteps, then prints the screen's view tree and writes a PNG of it (-Dpng,
 * default target/ad.png). Steps, separated by ';': wait:SECONDS, click:KEY (the view whose text
 * or description contains KEY, or whose tag is KEY, e.g. a video control: isplay, isPause, mute,
 * unmute, full). A screen the ad opens (the full-screen player) is followed; other intents are
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdExample {

    @Test
    public void start() throws Exception {
        new BackendServer().start();
        AdHost.media();
        // Set before the ad is built, so its video uses a TextureView, which AdHost supplies with
        // a surface.
        QuabevikManager.useTextureView = true;
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(current);
        current.setContentView(root);
        // Ad size 320x180; the slot comes from the slot property, or 1001 when it is unset.
        QuabevikBannerAd ad = new QuabevikBannerAd(current, System.getProperty("slot", "1001"), 1, 320, 180);
        ad.listener = new QuabevikAdListener() {
            @Override
            public void onReceiveFailed(QuabevikBannerAd ad, int code) {
                System.out.println("ad failed: " + code);
            }

            @Override
            public void onReadyAd(QuabevikBannerAd ad) {
                System.out.println("ad ready");
            }

            @Override
            public boolean onClickAd(String url) {
                System.out.println("ad clicked: " + url);
                return true;
            }
        };
        ad.mLog = new QuabevikLogListener() {
            @Override
            public void log(String message) {
                System.out.println("ad log: " + message);
            }
        };
        // Prints when the ad signals through this handler that it has released itself.
        ad.releaseHandle = new Handler(Looper.getMainLooper(), msg -> {
            System.out.println("ad released");
            return true;
        });
        // A width of -1 fills the root; the height of 180 matches the ad.
        root.addView(ad, new FrameLayout.LayoutParams(-1, 180));
        ad.loadAd("http://ads.example/ad");
        // Gives the first load and layout two seconds before any step runs.
        AdHost.settle(root, 2);
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            System.out.println("-> " + step.trim());
            View screen = current.getWindow().getDecorView();
            if (step.trim().startsWith("wait:")) {
                AdHost.settle(screen, Double.parseDouble(step.trim().substring(5)));
                continue;
            }
            // Any step that is not wait: is taken as click:, whose key starts after that prefix's
            // six characters.
            View view = AdHost.find(screen, step.trim().substring(6));
            if (view == null) {
                // Prints the visible tree so the user can choose a key that exists.
                AdHost.print(screen, "");
                throw new IllegalArgumentException("nothing shows " + step.trim().substring(6));
            }
            // A matched group that is not clickable is walked down through first children until a
            // clickable view or a leaf is reached.
            while (!view.isClickable() && view instanceof ViewGroup) {
                view = ((ViewGroup) view).getChildAt(0);
            }
            view.performClick();
            // If the click started a component, it is built and set up as the new current screen,
            // so later steps search its window.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            } else if (next != null) {
                System.out.println("opened: " + next.getAction() + " " + next.getData());
            }
            AdHost.settle(current.getWindow().getDecorView(), 0.5);
        }
        View screen = current.getWindow().getDecorView();
        System.out.println("== " + current.getClass().getSimpleName());
        AdHost.print(screen, "");
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
        // render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/ad.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png);
    }
}
