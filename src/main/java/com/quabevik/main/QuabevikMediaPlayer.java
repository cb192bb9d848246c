/*
 * Plays one banner video full screen in its own activity. onCreate picks the source and the start
 * position, then builds a black frame with the video surface, a time label at the top right and a
 * close label at the top left. startPlayer creates and prepares the player; onPrepared seeks,
 * starts, and schedules the countdown tick and the five-second hide of the close label on
 * playerHandler. Taps on the surface toggle pause, and each tap restarts the hide timer.
 * Completion, a failed start or the close label finish the activity, and onDestroy releases the
 * player.
 */
package com.quabevik.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xxx.device.FileCache;

/**
 * The full-screen player a video banner opens: plays the cached file, or else the URL, from the
 * banner's position once its surface exists, shows the seconds left (message 17, each second),
 * pauses and resumes on a tap, and closes at the end or with its close label, which hides five
 * seconds after the last tap (message 18).
 */
public class QuabevikMediaPlayer extends Activity implements Handler.Callback, View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * Delivers messages to handleMessage on the thread that built the activity; releasePlayer
     * clears everything queued on it.
     */
    Handler playerHandler = new Handler(this);
    Runnable secondTickTask = new SecondTickTask(this);
    /**
     * Reposted with a fresh 5000 ms delay on every tap, so the close label hides only after five
     * quiet seconds.
     */
    Runnable fiveSecondTickTask = new FiveSecondTickTask(this);
    private SurfaceView surfaceView;
    private TextView timeLabel;
    private TextView closeButton;
    private MediaPlayer mediaPlayer;
    private String source;
    /**
     * Milliseconds into the video: starts from the "position" extra (0 when absent) and is
     * refreshed by releasePlayer, so a new player resumes where the last one stopped.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String cacheDir = intent.getStringExtra("cacheDir");
        String fileName = intent.getStringExtra("fileName");
        // FileCache must be initialised with this context before getInstance is used below.
        FileCache.init(this);
        // A cached copy wins over the "videoUrl" extra, so the network is used only when the cache
        // lacks the file.
        source = FileCache.getInstance().isCached(cacheDir, fileName)
                ? FileCache.getInstance().getFilePath(cacheDir, fileName) : intent.getStringExtra("videoUrl");
        position = intent.getIntExtra("position", 0);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(new PlayerSurfaceCallback(this));
        // The close label shares this listener; onClick tells the two apart by identity.
        surfaceView.setOnClickListener(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        timeLabel = new TextView(this);
        timeLabel.setTextColor(Color.WHITE);
        root.addView(timeLabel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        closeButton = new TextView(this);
        closeButton.setText("关闭");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setOnClickListener(this);
        root.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        setContentView(root);
    }

    /**
     * Builds a fresh player on each call and prepares it asynchronously, leaving the seek and
     * start to onPrepared. Any exception while setting it up finishes the activity.
     */
    void startPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            // The player draws into this surface's holder, so this call needs the surface to exist
            // already.
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Clears the queued tasks first so no countdown reads a released player, then saves the
     * position before release so the next startPlayer resumes from it. With no player it only
     * clears the handler.
     */
    void releasePlayer() {
        playerHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            position = mediaPlayer.getCurrentPosition();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Seeking before start resumes from the intent's position or from the point releasePlayer
        // saved.
        player.seekTo(position);
        player.start();
        // The first countdown tick goes out at once; the close label's first hide is due five
        // seconds later.
        playerHandler.post(secondTickTask);
        playerHandler.postDelayed(fiveSecondTickTask, 5000L);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The null check drops ticks that arrive with no player. Example: duration 30000 ms at
        // position 12500 shows 17500 / 1000 = 17 s, since integer division truncates.
        if (msg.what == 17 && mediaPlayer != null) {
            timeLabel.setText((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000 + " s");
        } else if (msg.what == 18) {
            closeButton.setVisibility(View.GONE);
        }
        // Every message counts as handled, unknown codes included.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
            return;
        }
        // With no player yet, a tap still shows the close label and restarts its timer.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        }
        closeButton.setVisibility(View.VISIBLE);
        // Removing the pending hide first keeps a single timer, so the label hides five seconds
        // after the last tap.
        playerHandler.removeCallbacks(fiveSecondTickTask);
        playerHandler.postDelayed(fiveSecondTickTask, 5000L);
    }

    @Override
    protected void onDestroy() {
        // Releasing before super stops playback and clears queued ticks so none reach a destroyed
        // activity.
        releasePlayer();
        super.onDestroy();
    }
}
