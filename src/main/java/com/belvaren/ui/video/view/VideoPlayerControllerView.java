package com.belvaren.ui.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrevex.R;

import java.util.Locale;

import butterknife.ButterKnife;

/**
 * The controller bar of a VideoPlayerView: the played and total time, a seek bar that follows the
 * player and seeks it when dragged, the cache progress, and the full-screen button.
 */
public class VideoPlayerControllerView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    ImageView mFullScreenBtn;
    TextView mPlayTimeText;
    TextView mTotalTimeText;
    TextView mClearText;
    SeekBar mSeekBar;
    ProgressBar mCacheProgressBar;
    View mControllerBar;

    private VideoPlayerView mPlayerView;
    private boolean mTracking;

    public VideoPlayerControllerView(Context context) {
        this(context, null);
    }

    public VideoPlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.video_player_controller_view, this);
        ButterKnife.bind(this);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    void setPlayerView(VideoPlayerView playerView) {
        mPlayerView = playerView;
    }

    void onClick(View view) {
        mPlayerView.toggleFullScreen();
    }

    /** Shows the player's position and duration, unless the user is dragging the seek bar. */
    void setProgress(int position, int duration) {
        if (mTracking) {
            return;
        }
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        mPlayTimeText.setText(formatTime(position));
        mTotalTimeText.setText(formatTime(duration));
    }

    void setCacheProgress(int percent) {
        mCacheProgressBar.setProgress(percent);
    }

    static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mTracking) {
            mPlayTimeText.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTracking = false;
        mPlayerView.seekTo(seekBar.getProgress());
    }
}
