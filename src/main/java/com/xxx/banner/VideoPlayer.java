/*
 * Plays a muted video through a MediaPlayer shown in a SurfaceView or TextureView that the
 * constructor adds to a caller's container. Lifecycle steps run as numbered commands through
 * postCommand, which queues them on one shared background thread while it is alive and otherwise
 * runs them inline. Surface callbacks set surfaceReady and post create or release; attaching a
 * surface queues prepare, and MediaPlayer callbacks report numeric states to the listener.
 * Playback positions go to one SharedPreferences file keyed by the path's hash so a paused or
 * stopped video can resume, and fitted layout sizes go to another.
 */
package com.xxx.banner;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quabevik.main.QuabevikManager;
import com.xxx.model.VideoConfig;
import com.xxx.net.IoUtils;

import java.io.File;
import java.io.FileInputStream;

public final class VideoPlayer implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
	/**
	 * Shared by every instance and started by the first constructor that finds it null; after
	 * quitHandlerThread the next constructor starts a new one.
	 */
	private static HandlerThread playerThread;

	/**
	 * Starts true; start, restart and startIfReady clear it and pause sets it, and the surface
	 * callbacks read it to set the parent's paused flag.
	 */
	boolean paused;

	private MediaPlayer mediaPlayer = null;
	Surface surface;
	private SurfaceHolder surfaceHolder;
	private TextureView textureView;

	private boolean preparing;
	/**
	 * Counts failed prepare attempts; requestPrepare stops posting prepare once it passes 5, and a
	 * prepareAsync call that does not throw resets it.
	 */
	private int retryCount;

	VideoSizeCallback sizeCallback;
	private PlaybackCallback playbackCallback;

	private String videoPath;

	private SharedPreferences sizePrefs;
	private SharedPreferences positionPrefs;

	/**
	 * Set by the surface callbacks; restart, startIfReady and reprepare do nothing while it is
	 * false.
	 */
	public boolean surfaceReady;
	private int duration = 0;
	private SurfaceView surfaceView;
	private PlaybackListener listener;
	/**
	 * Counts start calls that found a zero video width or height; the first five of them restart,
	 * and the count resets once both are nonzero.
	 */
	private int seekRetryCount;
	private int state;
	private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
	private TextureView.SurfaceTextureListener textureListener = new TextureCallback(
			this);
	private Handler progressHandler = null;

	/**
	 * Its 257 messages are sent by start and re-sent 500 ms later by command 5, and removed on
	 * stop, release, pause, completion, error and prepare.
	 */
	private Handler handler = new ProgressTickHandler(this);
	private Context context;

	protected VideoPlayer(Context context, ViewGroup container,
			VideoConfig adConfig, FrameLayout.LayoutParams layoutParams) {
		// The player object exists before any surface does; the size key joins the requested
		// width, height and the config's slot, e.g. 320, 180 and slot 7 give "320:1807".
		this.context = context;
		this.paused = true;
		initPlayer();
		this.sizeKey = layoutParams.width + ":" + layoutParams.height
				+ adConfig.slot;

		// The passed params are replaced by saved ones, or MATCH_PARENT both ways when none are
		// saved, so only their width and height reach the key.
		layoutParams = getSavedLayoutParams();
		// A SurfaceView is used only when the useTextureView flag is off and either the config
		// mode is 0 or the API level is below 14; otherwise a TextureView is used.
		if (!QuabevikManager.useTextureView
				&& (adConfig.mode == 0 || android.os.Build.VERSION.SDK_INT < 14)) {
			surfaceView = new SurfaceView(context);
			container.addView(surfaceView, layoutParams);
			bindSurfaceView();

		} else {
			textureView = new TextureView(context);
			textureView.setSurfaceTextureListener(textureListener);
			container.addView(textureView, layoutParams);
		}
		positionPrefs = this.context.getSharedPreferences("quabevik_videoplay",
				Context.MODE_PRIVATE);
		// Each construction clears every saved position in this shared file, so positions last
		// only until the next player is built.
		positionPrefs.edit().clear().commit();

		if (playerThread == null) {
			playerThread = new HandlerThread("videoPlayHandlerThread");
			playerThread.start();
		}

		// playerHandler has no initializer, so it is always null here and each player gets its own
		// handler on the shared looper.
		if (playerHandler == null) {
			playerHandler = new PlayerHandler(this, playerThread.getLooper());
		}

	}

	/**
	 * quitSafely lets already-due messages finish first; once the thread has ended, postCommand
	 * runs commands on the caller's thread.
	 */
	public static void quitHandlerThread() {
		if (playerThread != null) {
			if (android.os.Build.VERSION.SDK_INT >= 18) {
				playerThread.quitSafely();
			} else {
				playerThread.quit();
			}
		}
		playerThread = null;
	}

	private void setFileDataSource(File file) {
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
			mediaPlayer.setDataSource(fileInputStream.getFD());
			// Dimensions are read in the background only when no size was saved, the API level is
			// at least 10 and no width override is set yet.
			if (!sizeKnown && android.os.Build.VERSION.SDK_INT >= 10
					&& videoWidthOverride == 0) {
				new Thread(new MetadataLoader(this, file)).start();
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The descriptor may be closed once setDataSource returns, so the stream is closed on
			// success or failure.
			IoUtils.closeQuietly(fileInputStream);
		}
	}

	Handler playerHandler;

	final void postCommand(int command) {
		if (playerHandler != null && playerHandler.getLooper().getThread()
				.isAlive()) {
			playerHandler.sendEmptyMessage(command);
		} else {
			handleCommand(command);
		}
	}

	// Commands: 0 create player, 1 attach surface, 2 prepare, 3 release,
	// 4 stop, 5 report progress
	final void handleCommand(int command) {
		switch (command) {
		case 0:
			// Command 1 is queued behind this one rather than run inline, so creation finishes
			// before the surface is attached.
			initPlayer();
			postCommand(1);
			break;
		case 1:
			attachSurface();
			break;
		case 2:
			// A failure calls requestPrepare, which runs command 2 inline when the thread is dead;
			// the flag makes that nested call return at once instead of recursing.
			if (!preparing) {
				preparing = true;
				try {
					if (mediaPlayer == null) {
						initPlayer();
						attachSurface();
					} else
						mediaPlayer.reset();

					// Paths starting with http are streamed by URL and anything else is opened as
					// a local file; a failed data source is ignored here and shows up when
					// prepareAsync throws.
					if (videoPath != null) {
						String url = videoPath;
						try {
							if (url.startsWith("http")) {
								mediaPlayer.setDataSource(url);
							} else {
								setFileDataSource(new File(url));
							}
						} catch (Exception e) {
						}
						mediaPlayer.prepareAsync();
						retryCount = 0;
					}
				} catch (Exception e) {
					// Failure k sets retryCount to k and re-posts prepare while k is at most 5, so
					// a fresh count allows six attempts in all.
					retryCount++;
					if (context != null) {
						requestPrepare();
					}
					e.printStackTrace();
				}
				preparing = false;
			}
			break;
		case 3:
			try {
				if (mediaPlayer != null) {
					// The position is saved before stopping so start can seek back to it; the
					// Surface is released too, so the next attach builds a new one.
					savePosition();
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
					surfaceHolder = null;
					if (surface != null)
						surface.release();
					surface = null;
					handler.removeMessages(257);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				if (mediaPlayer != null) {
					savePosition();
					mediaPlayer.stop();
					handler.removeMessages(257);
				}
				// State 4 is set even when no player exists, while command 3 leaves the state
				// unchanged.
				state = 4;
			} catch (Exception e) {
			}
			break;
		case 5:
			try {
				Message msg = new Message();
				int position = mediaPlayer.getCurrentPosition();
				// Remaining time is clamped at zero: duration 10000 with position 10200 reports 0
				// remaining and 10000 total.
				int remainTime = duration - position;
				msg.arg1 = remainTime < 0 ? 0 : remainTime;
				msg.arg2 = duration;
				// A failure here, such as no progress handler or no player, also skips the 500 ms
				// re-send.
				progressHandler.sendMessage(msg);
				handler.sendEmptyMessageDelayed(257, 500);
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * Binds the player to whichever view exists, sets state 2, tells the listener and queues
	 * prepare, so each surface attach leads to a new prepare.
	 */
	private void attachSurface() {
		try {
			synchronized (mediaPlayer) {
				if (mediaPlayer != null) {
					if (surfaceView != null) {
						bindSurfaceView();
						mediaPlayer.setDisplay(surfaceHolder);
					} else {
						// For a TextureView, a Surface is built from its texture only when the
						// texture callback has not already made one.
						if (surface == null) {
							surface = new Surface(
									textureView.getSurfaceTexture());
						}
						if (mediaPlayer != null)
							mediaPlayer.setSurface(surface);
						else {
							postCommand(0);
						}
					}
					state = 2;
					requestPrepare();
					if (listener != null)
						listener.onStateChanged(this, 2);
				} else {
					postCommand(0);
				}

			}
		} catch (NullPointerException e) {
		} catch (Exception e) {
		} catch (Error r) {

		}
	}

	private String sizeKey;
	private boolean sizeKnown;

	/**
	 * Reads the size saved under sizeKey as "width:height", e.g. "640:360" gives 640 by 360 and
	 * marks the size known; a missing value leaves MATCH_PARENT both ways.
	 */
	private FrameLayout.LayoutParams getSavedLayoutParams() {
		int width = FrameLayout.LayoutParams.MATCH_PARENT;
		int height = FrameLayout.LayoutParams.MATCH_PARENT;
		try {
			sizePrefs = this.context.getSharedPreferences("quabevik_videosize",
					Context.MODE_PRIVATE);
			String saved = sizePrefs.getString(sizeKey, null);
			if (saved != null) {
				String[] parts = saved.split(":");
				width = Integer.parseInt(parts[0]);
				height = Integer.parseInt(parts[1]);
				sizeKnown = true;
			}
		} catch (Exception e) {
		}
		return new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
	}

	/**
	 * Builds the player only when none exists, registers this object for all four callbacks and
	 * mutes it, so repeated create commands reuse the same player.
	 */
	private void initPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setVolume(0, 0);
		}
	}

	/**
	 * Prepare is allowed while retryCount is at most 5; setFile, restart, startIfReady, reprepare
	 * and attachSurface all go through here.
	 */
	private void requestPrepare() {
		if (retryCount <= 5)
			postCommand(2);
	}

	private void bindSurfaceView() {
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(surfaceCallback);
		// The push-buffers type is needed for video on old API levels and is ignored on newer
		// ones.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private void savePosition() {
		try {
			// A zero position is not saved, so an unstarted video leaves any earlier value in
			// place; every reader uses the same "playPositon" plus path-hash key.
			if (mediaPlayer != null && mediaPlayer.getCurrentPosition() != 0) {
				positionPrefs
						.edit()
						.putInt("playPositon" + videoPath.hashCode(),
								mediaPlayer.getCurrentPosition()).commit();
			}
		} catch (Exception e) {
		}
	}

	public final void setVolume(float left, float right) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.setVolume(0, 0);
			}
		} catch (Exception e) {
		}
	}

	public final void show(int delay) {
		getView().setVisibility(View.VISIBLE);
	}

	/**
	 * Fits the video into maxWidth by maxHeight keeping its ratio, only when no size was saved:
	 * 1280x720 in 400x400 gives 400x225, while in 400x200, 225 exceeds 200, so it gives 355x200.
	 */
	public final void adjustSize(int maxWidth, int maxHeight) {
		if (!sizeKnown) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getView()
					.getLayoutParams();
			int videoHeight = getVideoHeight();
			int videoWidth = getVideoWidth();
			if (videoHeight * maxWidth / videoWidth > maxHeight) {
				params.height = maxHeight;
				params.width = (videoWidth * maxHeight / videoHeight);
			} else {
				params.width = maxWidth;
				params.height = (videoHeight * maxWidth / videoWidth);
			}
			sizePrefs
					.edit()
					.putString(sizeKey, params.width + ":" + params.height)
					.commit();
		}
	}

	public final void setProgressHandler(Handler handler) {
		progressHandler = handler;
	}

	public final void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public final void setSizeCallback(VideoSizeCallback callback) {
		sizeCallback = callback;
	}

	public final void setPlaybackCallback(
			PlaybackCallback callback) {
		playbackCallback = callback;
	}

	public final void setFile(File file) {
		if (file != null) {
			// A file URI path never starts with http, so prepare opens it as a local file; unlike
			// setVideoPath, this also requests prepare.
			videoPath = file.toURI().getPath();
			requestPrepare();
		}
	}

	public final void setVideoPath(String playUrl) {
		videoPath = playUrl;
	}

	public final int getState() {
		return state;
	}

	public final void seekTo(int msec) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(msec);
			}
		} catch (Exception e) {
		}
	}

	public final View getView() {
		if (surfaceView != null) {
			return surfaceView;
		}
		return textureView;
	}

	/**
	 * Seeks to the saved position, or 0 when none is saved, then removes it; returns true when
	 * that position equals the duration.
	 */
	final public boolean restorePosition() {
		boolean finish = false;
		try {
			if (mediaPlayer != null) {
				int seek = positionPrefs.getInt(
						"playPositon" + videoPath.hashCode(), 0);
				positionPrefs.edit().remove("playPositon" + videoPath.hashCode()).commit();
				mediaPlayer.seekTo(seek);
				if (seek == mediaPlayer.getDuration())
					finish = true;
			}
		} catch (Exception e) {
		}
		return finish;
	}

	public final MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * Any failure, including having no player, reads as not playing.
	 */
	public final boolean isPlaying() {
		boolean isPlaying = false;
		try {
			isPlaying = mediaPlayer.isPlaying();
		} catch (Exception e) {
		}
		return isPlaying;
	}

	/**
	 * Acts only while playing; the saved position lets a later start resume, and any failure
	 * reports state 7 to the listener.
	 */
	final public void pause() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				paused = true;
				mediaPlayer.pause();
				handler.removeMessages(257);
				if (playbackCallback != null) {
					playbackCallback.onPause();
				}
				if (listener != null)
					listener.onStateChanged(this, 9);
				state = 9;
				positionPrefs
						.edit()
						.putInt("playPositon" + videoPath.hashCode(),
								mediaPlayer.getCurrentPosition()).commit();
			}

		} catch (Exception e) {
			if (listener != null)
				listener.onStateChanged(this, 7);
		}
	}

	public final boolean isPaused() {
		return paused;
	}

	/**
	 * With a zero video width or height nothing plays: the first five such calls restart and later
	 * ones only count; a saved position is sought and then removed.
	 */
	public final void start() {
		try {
			if (mediaPlayer.getVideoWidth() == 0
					|| mediaPlayer.getVideoHeight() == 0) {
				if (seekRetryCount < 5) {
					restart();
				}
				seekRetryCount++;
				return;
			}
			seekRetryCount = 0;
			int temp = positionPrefs.getInt("playPositon"
					+ videoPath.hashCode(), -1);
			int currentPosition = mediaPlayer.getCurrentPosition();
			if (temp != -1) {
				mediaPlayer.seekTo(temp);
				positionPrefs.edit().remove("playPositon" + videoPath.hashCode()).commit();
			} else {
				temp = currentPosition;
			}
			mediaPlayer.start();
			handler.sendEmptyMessage(257);
			if (playbackCallback != null) {
				// temp holds the saved position when one exists, else the current one: saved 4200
				// gives onResume, while nothing saved at position 0 gives onStart.
				if (temp == 0) {
					playbackCallback.onStart();
				} else {
					playbackCallback.onResume();
				}
			}

			if (listener != null)
				listener.onStateChanged(this, 8);
			state = 8;
			paused = false;
		} catch (Exception e) {
			if (listener != null)
				listener.onStateChanged(this, 7);
		}
	}

	/**
	 * Drops the saved position before re-preparing, so the next start has no saved spot to seek
	 * to.
	 */
	public final void restart() {
		try {
			if (surfaceReady) {
				this.paused = false;
				positionPrefs.edit().remove("playPositon" + videoPath.hashCode()).commit();
				requestPrepare();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Like restart but keeps the saved position, so the next start resumes from it.
	 */
	public final void startIfReady() {
		try {
			if (surfaceReady) {
				this.paused = false;
				requestPrepare();
			}
		} catch (Exception e) {
		}
	}

	final public void stop() {
		postCommand(4);
	}

	/**
	 * The constructor always creates playerHandler, so release posts command 3 just as destroy
	 * does.
	 */
	public final void release() {
		if (playerHandler != null) {
			postCommand(3);
		}
	}

	/**
	 * Returns 0 when no player exists or nothing is saved, and leaves the saved value in place.
	 */
	public final int getSavedPosition() {
		int playSeek = 0;

		try {
			if (mediaPlayer != null) {
				playSeek = positionPrefs.getInt("playPositon"
						+ videoPath.hashCode(), 0);
			}
		} catch (Exception e) {

		}

		return playSeek;
	}

	final public void destroy() {
		postCommand(3);
	}

	public final void reprepare() {
		if (surfaceReady) {
			requestPrepare();
		}
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		if (listener != null) {
			listener.onStateChanged(this, 4);
			handler.removeMessages(257);
		}
	}

	@Override
	public final boolean onError(MediaPlayer player, int what,
			int extra) {
		// Returning false lets MediaPlayer call onCompletion after the error as well.
		state = 7;
		if (surfaceReady && listener != null) {
			listener.onStateChanged(this, 4);
		}
		if (listener != null)
			listener.onStateChanged(this, 10);
		handler.removeMessages(257);

		return false;
	}

	@Override
	public final boolean onInfo(MediaPlayer player, int what,
			int extra) {
		// Returning false marks every info event as unhandled.
		return false;
	}

	@Override
	public final void onPrepared(MediaPlayer player) {
		// The duration is cached here because command 5 computes remaining time from it.
		this.duration = mediaPlayer.getDuration();
		handler.removeMessages(257);
		if (listener != null) {
			listener.onStateChanged(this, 3);
		}
		state = 3;
	}

	/**
	 * Written by the background metadata loader; a nonzero value takes precedence over the
	 * player's own dimension in the getters below.
	 */
	int videoWidthOverride;
	int videoHeightOverride;

	public final int getVideoWidth() {
		int videoWidth = 0;

		if (videoWidthOverride == 0) {
			videoWidth = mediaPlayer.getVideoWidth();
		} else {
			videoWidth = videoWidthOverride;
		}
		return videoWidth;
	}

	public final int getVideoHeight() {
		int videoHeight = 0;
		if (videoHeightOverride == 0) {
			videoHeight = mediaPlayer.getVideoHeight();
		} else {
			videoHeight = videoHeightOverride;
		}
		return videoHeight;
	}

}
