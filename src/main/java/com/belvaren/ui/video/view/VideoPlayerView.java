package com.belvaren.ui.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.utils.TUtils;
import com.elrevex.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * A video player view: plays videos given by path or URL over MediaPlayer on a surface in its
 * container, with a play/pause button, previous/next buttons for a list of videos, a loading
 * indicator, and drags across it that change the volume (right half), the brightness (left half)
 * or the position (sideways), each shown in its overlay. Its controller bar shows the time, the
 * seek bar and the cache progress, and switches full screen.
 */
public class VideoPlayerView extends RelativeLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {
    private static final int DRAG_NONE = 0, DRAG_SEEK = 1, DRAG_VOLUME = 2, DRAG_BRIGHTNESS = 3;

    RelativeLayout mVideoContainer;
    VideoPlayerControllerView mVideoPlayerControllerView;
    ProgressBar mProgressBar;
    ImageView mVideoPlayButton;
    ImageView upVideoIv;
    ImageView nextVideoIv;
    RelativeLayout videoListPlayRl;
    LinearLayout mVideoVolumeView;
    ProgressBar mVideoVolumeProgress;
    LinearLayout mVideoBrightnessView;
    ProgressBar mVideoBrightnessProgress;
    View mVideoChangeProgressView;
    ImageView mVideoChangeProgressIcon;
    TextView mVideoChangeProgressCurrPro;
    TextView mVideoChangeProgressTotal;
    ProgressBar mVideoChangeProgressBar;

    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private final AudioManager mAudioManager;
    private final int mTouchSlop;
    private SurfaceHolder mHolder;
    private List<String> mVideoList = new ArrayList<>();
    private int mIndex;
    private boolean mPrepared;
    private boolean mSeeking;
    private boolean mFullScreen;
    private int mNormalWidth, mNormalHeight;
    private float mDownX, mDownY, mDownBrightness;
    private int mDragMode, mDownPosition, mDownVolume, mSeekPosition;

    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            // While a seek is under way the player may still report the old position.
            if (!mSeeking) {
                mVideoPlayerControllerView.setProgress(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
            }
            postDelayed(this, 500);
        }
    };

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_player_view, this);
        ButterKnife.bind(this);
        mVideoPlayerControllerView.setPlayerView(this);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        mVideoContainer.addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
    }

    /** Plays the video at position of the list (paths or URLs); previous/next move along it. */
    public void setVideoList(List<String> videos, int position) {
        mVideoList = videos;
        videoListPlayRl.setVisibility(videos.size() > 1 ? VISIBLE : GONE);
        play(position);
    }

    private void play(int index) {
        mIndex = index;
        mPrepared = false;
        mSeeking = false;
        removeCallbacks(mProgressUpdater);
        upVideoIv.setVisibility(index > 0 ? VISIBLE : INVISIBLE);
        nextVideoIv.setVisibility(index < mVideoList.size() - 1 ? VISIBLE : INVISIBLE);
        mVideoPlayButton.setSelected(false);
        mVideoPlayerControllerView.setProgress(0, 0);
        mVideoPlayerControllerView.setCacheProgress(0);
        mProgressBar.setVisibility(VISIBLE);
        mMediaPlayer.reset();
        try {
            mMediaPlayer.setDataSource(mVideoList.get(index));
            mMediaPlayer.setDisplay(mHolder);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void start() {
        mMediaPlayer.start();
        mVideoPlayButton.setSelected(true);
        removeCallbacks(mProgressUpdater);
        post(mProgressUpdater);
    }

    private void pause() {
        mMediaPlayer.pause();
        mVideoPlayButton.setSelected(false);
        removeCallbacks(mProgressUpdater);
        mVideoPlayerControllerView.setProgress(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
    }

    void seekTo(int position) {
        if (mPrepared) {
            mSeeking = true;
            mMediaPlayer.seekTo(position);
            mVideoPlayerControllerView.setProgress(position, mMediaPlayer.getDuration());
        }
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_video_play_btn:
                if (mPrepared && mMediaPlayer.isPlaying()) {
                    pause();
                } else if (mPrepared) {
                    start();
                }
                break;
            case R.id.up_video_iv:
                play(mIndex - 1);
                break;
            case R.id.next_video_iv:
                play(mIndex + 1);
                break;
        }
    }

    /** Fills the screen in landscape, or goes back to the size and orientation it had. */
    void toggleFullScreen() {
        Activity activity = (Activity) getContext();
        ViewGroup.LayoutParams params = getLayoutParams();
        mFullScreen = !mFullScreen;
        if (mFullScreen) {
            mNormalWidth = params.width;
            mNormalHeight = params.height;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            params.width = mNormalWidth;
            params.height = mNormalHeight;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        activity.setRequestedOrientation(mFullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setLayoutParams(params);
        mVideoPlayerControllerView.mFullScreenBtn.setSelected(mFullScreen);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX, dy = mDownY - event.getY();
                if (mDragMode == DRAG_NONE) {
                    startDrag(dx, dy);
                }
                if (mDragMode == DRAG_SEEK) {
                    showSeek(dx);
                } else if (mDragMode == DRAG_VOLUME) {
                    showVolume(dy);
                } else if (mDragMode == DRAG_BRIGHTNESS) {
                    showBrightness(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragMode == DRAG_SEEK) {
                    seekTo(mSeekPosition);
                }
                mVideoChangeProgressView.setVisibility(GONE);
                mVideoVolumeView.setVisibility(GONE);
                mVideoBrightnessView.setVisibility(GONE);
                break;
        }
        return true;
    }

    private void startDrag(float dx, float dy) {
        if (Math.max(Math.abs(dx), Math.abs(dy)) < mTouchSlop) {
            return;
        }
        if (Math.abs(dx) > Math.abs(dy)) {
            if (mPrepared) {
                mDragMode = DRAG_SEEK;
                mDownPosition = mMediaPlayer.getCurrentPosition();
            }
        } else if (mDownX > getWidth() / 2f) {
            mDragMode = DRAG_VOLUME;
            mDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } else {
            mDragMode = DRAG_BRIGHTNESS;
            mDownBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            if (mDownBrightness < 0) {
                mDownBrightness = Settings.System.getInt(getContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
            }
        }
    }

    /** A drag across the whole width moves by the whole duration. */
    private void showSeek(float dx) {
        int duration = mMediaPlayer.getDuration();
        mSeekPosition = Math.max(0, Math.min(duration, mDownPosition + Math.round(dx / getWidth() * duration)));
        mVideoChangeProgressIcon.setSelected(dx < 0);
        mVideoChangeProgressCurrPro.setText(VideoPlayerControllerView.formatTime(mSeekPosition));
        mVideoChangeProgressTotal.setText("/" + VideoPlayerControllerView.formatTime(duration));
        mVideoChangeProgressBar.setMax(duration);
        mVideoChangeProgressBar.setProgress(mSeekPosition);
        mVideoChangeProgressView.setVisibility(VISIBLE);
    }

    /** A drag up the whole height turns the music volume from none to full. */
    private void showVolume(float dy) {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = Math.max(0, Math.min(max, mDownVolume + Math.round(dy / getHeight() * max)));
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        mVideoVolumeProgress.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max);
        mVideoVolumeView.setVisibility(VISIBLE);
    }

    /** A drag up the whole height turns the window's brightness from dim to full. */
    private void showBrightness(float dy) {
        Window window = ((Activity) getContext()).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = Math.max(0.01f, Math.min(1f, mDownBrightness + dy / getHeight()));
        window.setAttributes(params);
        mVideoBrightnessProgress.setProgress(Math.round(window.getAttributes().screenBrightness * 100));
        mVideoBrightnessView.setVisibility(VISIBLE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        mProgressBar.setVisibility(GONE);
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        removeCallbacks(mProgressUpdater);
        mVideoPlayButton.setSelected(false);
        mVideoPlayerControllerView.setProgress(mp.getDuration(), mp.getDuration());
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mSeeking = false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mVideoPlayerControllerView.setCacheProgress(percent);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mProgressBar.setVisibility(VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mProgressBar.setVisibility(GONE);
        }
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mPrepared = false;
        removeCallbacks(mProgressUpdater);
        mProgressBar.setVisibility(GONE);
        mVideoPlayButton.setSelected(false);
        TUtils.toast(getContext().getString(R.string.video_player_error));
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        mMediaPlayer.setDisplay(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mProgressUpdater);
        mMediaPlayer.release();
    }
}
