/*
 * Checks VideoPlayerView against the videos served by the backend rule, reusing PlayerExample's
 * open, seekBar, drag and video helpers. idle advances the main looper's virtual clock, so the
 * shadow player's 300 ms preparation and 3 s length play out in predictable steps. One test walks
 * through play, pause, seeking by bar and by drag, next and previous, and full screen. The other
 * checks that vertical drags change the music volume on the right half and the window brightness
 * on the left.
 */
package com.belvaren.ui.video.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.belvaren.TestUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The video player view plays the stand-in's videos under its controls and gestures. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {
    /**
     * open fetches each video URL, so the backend this rule provides has to be serving them.
     */
    @Rule
    public TestUtil.Backend backend = new TestUtil.Backend();

    @Test
    public void playsPausesSeeksSwitchesAndGoesFullScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerView player = PlayerExample.open(activity);
        VideoPlayerControllerView controller = player.mVideoPlayerControllerView;
        // 300 ms of preparation leaves about 1200 ms of playback, read as 00:01. The buffering
        // event, due 1 ms into playback, has already set the cache bar to 100.
        idle(1500);
        assertTrue(player.mVideoPlayButton.isSelected());
        assertEquals("00:01", controller.mPlayTimeText.getText().toString());
        assertEquals(100, controller.mCacheProgressBar.getProgress());

        player.mVideoPlayButton.performClick();
        // Captured right after pausing, so an unchanged value after 1000 ms shows playback
        // stopped.
        int paused = controller.mSeekBar.getProgress();
        idle(1000);
        assertFalse(player.mVideoPlayButton.isSelected());
        assertEquals(paused, controller.mSeekBar.getProgress());
        PlayerExample.seekBar(player, 2500);
        idle(600);
        // Seeked while paused, so the position stays at 2500 ms, which is shown as whole seconds:
        // 00:02.
        assertEquals("00:02", controller.mPlayTimeText.getText().toString());
        // Sideways across half the width: back by half the 3 s.
        PlayerExample.drag(player, 0.6f, 0.25f, 0.1f, 0.25f, true);
        idle(600);
        // 2500 − 1500 = 1000. The player is still paused, so idling does not move it.
        assertEquals(1000, controller.mSeekBar.getProgress());

        player.nextVideoIv.performClick();
        idle(600);
        assertEquals(1, PlayerExample.video(player));
        // On the last video, the next button is made INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, player.nextVideoIv.getVisibility());
        player.upVideoIv.performClick();
        idle(600);
        assertEquals(0, PlayerExample.video(player));
        // Going back leaves the player playing.
        assertTrue(player.mVideoPlayButton.isSelected());

        controller.mFullScreenBtn.performClick();
        idle(100);
        // In full screen the player takes its parent's whole height and landscape is requested.
        assertEquals(((View) player.getParent()).getHeight(), player.getHeight());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        controller.mFullScreenBtn.performClick();
        idle(100);
        // Leaving full screen restores the 220 dp height that open set.
        assertEquals(Math.round(220 * activity.getResources().getDisplayMetrics().density), player.getHeight());
    }

    @Test
    public void dragsUpTurnVolumeOnTheRightAndBrightnessOnTheLeft() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerView player = PlayerExample.open(activity);
        // 400 ms is past the 300 ms preparation.
        idle(400);
        AudioManager audio = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        // Known starting points: music volume 0 and system brightness 51, which is 0.2 on the
        // 0–255 scale.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);

        // Right side (x 0.8), up by half the height (0.7 to 0.2), left unreleased. Volume rises by
        // half the max, rounded, and the bar shows that as an integer percentage. With a max of
        // 15, round(7.5) = 8, and 8 × 100 / 15 = 53.
        PlayerExample.drag(player, 0.8f, 0.7f, 0.8f, 0.2f, false);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(Math.round(max / 2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(Math.round(max / 2f) * 100 / max, player.mVideoVolumeProgress.getProgress());
        assertEquals(View.VISIBLE, player.mVideoVolumeView.getVisibility());
        // Releasing a drag hides the volume panel with GONE.
        PlayerExample.drag(player, 0.8f, 0.7f, 0.8f, 0.2f, true);
        assertEquals(View.GONE, player.mVideoVolumeView.getVisibility());

        // Left side: 0.2 + 0.5 gives window brightness 0.7, shown as 70. Only the window attribute
        // changes, and the volume panel stays hidden.
        PlayerExample.drag(player, 0.2f, 0.7f, 0.2f, 0.2f, false);
        assertEquals(0.7f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(70, player.mVideoBrightnessProgress.getProgress());
        assertEquals(View.GONE, player.mVideoVolumeView.getVisibility());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
