/*
 * Drives a VideoPlayerView through a scripted session under Robolectric with native graphics, so
 * the final screen has real pixels. It starts the local BackendServer and, in open, registers
 * shadow media info for each video before the view exists. Each user action (a click, seek-bar
 * tracking or a touch drag) is followed by step, which advances the main looper's virtual clock
 * and prints one line of the player's visible state. open, seekBar, drag and video are also used
 * by VideoPlayerViewTest, so changing them changes those tests. The run ends by drawing the root
 * view into a bitmap and writing it as a PNG.
 */
package com.belvaren.ui.video.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

/**
 * The video player view's example (a library part: nothing in the app uses it; mvn test does not
 * run this): puts a VideoPlayerView in an activity with two videos of the backend stand-in, plays
 * the first, pauses and resumes it, seeks with the seek bar and by a drag, goes to the next video
 * and back, and goes full screen, printing what the view shows after each step, then writes a PNG
 * of the screen (-Dpng, default target/player.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerExample {
    /**
     * The order matters: index 0 is the video setVideoList starts on, and video() maps a data
     * source back to this index, so step prints index + 1.
     */
    static final String[] VIDEOS = {"https://app.example/player/video1.mp4", "https://app.example/player/video2.mp4"};

    @Test
    public void run() throws Exception {
        // open reads every video URL and throws if nothing comes back, so the server must be
        // started first.
        BackendServer server = new BackendServer();
        server.start();
        VideoPlayerView player = open(Robolectric.buildActivity(Activity.class).setup().get());
        // 300 ms matches the 300 ms preparation delay given to MediaInfo, so the first line is
        // printed once the player is prepared.
        step(player, "play video 1", 300);
        step(player, "wait", 1100);
        // The same button toggles play and pause; step reports it as playing while it is selected.
        player.mVideoPlayButton.performClick();
        step(player, "pause, wait", 1100);
        player.mVideoPlayButton.performClick();
        step(player, "resume", 600);
        // 2500 is on the millisecond scale of the 3000 ms duration given to MediaInfo.
        seekBar(player, 2500);
        step(player, "seek bar to 00:02.5", 100);
        // Left by half the width (0.6 to 0.1) at a quarter of the height, without ACTION_UP, so
        // the gesture stays open and step can print the seek overlay.
        drag(player, 0.6f, 0.25f, 0.1f, 0.25f, false);
        // 0 ms only prints the state; nothing queued on the looper runs.
        step(player, "drag half the width back (held)", 0);
        // A fresh ACTION_DOWN starts a new gesture, which this time is released.
        drag(player, 0.6f, 0.25f, 0.1f, 0.25f, true);
        step(player, "drag released", 100);
        player.nextVideoIv.performClick();
        // 1100 ms covers the next video's 300 ms preparation plus some playback.
        step(player, "next", 1100);
        player.upVideoIv.performClick();
        step(player, "previous", 1100);
        player.mVideoPlayerControllerView.mFullScreenBtn.performClick();
        step(player, "full screen", 500);
        View root = player.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Pass -Dpng=path to write the picture elsewhere.
        String png = System.getProperty("png", "target/player.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png);
        server.stop();
    }

    /**
     * The host's part: MediaPlayer is a shadow that decodes nothing, so each video is fetched from
     * the backend stand-in and the shadow told its length (the clip's 3 s, ready after 300 ms),
     * and that it is fully buffered once it plays.
     */
    static VideoPlayerView open(Activity activity) throws Exception {
        // Each URL is read once so that a backend not serving a video fails here, before any view
        // is built.
        for (String video : VIDEOS) {
            try (InputStream in = new URL(video).openStream()) {
                // read gives -1 on an empty stream, so <= 0 catches both an empty body and a
                // zero-length read.
                if (in.read(new byte[8192]) <= 0) {
                    throw new IllegalStateException("the stand-in serves no " + video);
                }
            }
            // 3000 ms duration and 300 ms preparation delay.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 300);
            // One millisecond into playback, the event reads the player's private listener by
            // reflection and reports 100 percent buffered; this is what fills the cache bar to
            // 100.
            info.scheduleEventAtOffset(1, (mp, shadow) -> ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(
                    mp, "mOnBufferingUpdateListener").onBufferingUpdate(mp, 100));
            // Keyed by the same DataSource conversion that video() uses, so the two lookups match.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), info);
        }
        LinearLayout root = new LinearLayout(activity);
        VideoPlayerView player = new VideoPlayerView(activity);
        // Full width and 220 dp converted to pixels and rounded; VideoPlayerViewTest expects
        // exactly this height after leaving full screen.
        root.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(220 * activity.getResources().getDisplayMetrics().density)));
        activity.setContentView(root);
        player.setVideoList(Arrays.asList(VIDEOS), 0);
        return player;
    }

    /** Drags the seek bar to a position, as a user does. */
    static void seekBar(VideoPlayerView player, int position) {
        // Calls the controller's own tracking callbacks around setProgress, giving it the same
        // start, change and stop order as a finger on the bar.
        VideoPlayerControllerView controller = player.mVideoPlayerControllerView;
        controller.onStartTrackingTouch(controller.mSeekBar);
        controller.mSeekBar.setProgress(position);
        controller.onStopTrackingTouch(controller.mSeekBar);
    }

    /** Drags a finger across the player between two points given in fractions of its size. */
    static void drag(VideoPlayerView player, float fromX, float fromY, float toX, float toY, boolean release) {
        // Every event shares one down time and event time, and a single ACTION_MOVE jumps straight
        // to the end point. Points are fractions of the current size, so the view must already be
        // laid out. For example, 0.6 to 0.1 moves by -0.5 × width.
        long now = SystemClock.uptimeMillis();
        float w = player.getWidth(), h = player.getHeight();
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, w * fromX, h * fromY, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, w * toX, h * toY, 0));
        if (release) {
            player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, w * toX, h * toY, 0));
        }
    }

    private static void step(VideoPlayerView player, String name, long millis) {
        // Advances the virtual clock by millis, running every timer and media event that falls due
        // in that window before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        VideoPlayerControllerView c = player.mVideoPlayerControllerView;
        System.out.println("-> " + name);
        System.out.println("   video " + (video(player) + 1) + "/" + VIDEOS.length
                + (player.mProgressBar.getVisibility() == View.VISIBLE ? ", loading" : "")
                + ", button " + (player.mVideoPlayButton.isSelected() ? "PAUSE (playing)" : "PLAY (paused)")
                + ", " + c.mPlayTimeText.getText() + " [seek bar " + c.mSeekBar.getProgress() + "/" + c.mSeekBar.getMax()
                + "] " + c.mTotalTimeText.getText() + ", cache " + c.mCacheProgressBar.getProgress() + "%"
                + (player.upVideoIv.getVisibility() == View.VISIBLE ? ", PREV" : "")
                + (player.nextVideoIv.getVisibility() == View.VISIBLE ? ", NEXT" : "")
                + ", " + (c.mFullScreenBtn.isSelected() ? "EXIT (full screen, " + player.getHeight() + "px high)"
                : "FULL (" + player.getHeight() + "px high)")
                + (player.mVideoChangeProgressView.getVisibility() == View.VISIBLE ? ", seek overlay "
                + player.mVideoChangeProgressCurrPro.getText() + player.mVideoChangeProgressTotal.getText() : ""));
    }

    /** Which of the two videos the player's MediaPlayer has. */
    static int video(VideoPlayerView player) {
        // Reads the private mMediaPlayer by reflection and asks its shadow for the data source.
        // indexOf returns -1 for any other source, so step would then print video 0.
        DataSource source = shadowOf(ReflectionHelpers.<MediaPlayer>getField(player, "mMediaPlayer")).getDataSource();
        return Arrays.asList(DataSource.toDataSource(VIDEOS[0]), DataSource.toDataSource(VIDEOS[1])).indexOf(source);
    }
}
