/*
 * Shows a video ad: a VideoPlayer view with a center play icon, play/pause, mute and fullscreen
 * buttons, a time label, a title and a loading overlay on top. The constructor picks the source:
 * the cached file when its size matches the length stored in preferences, otherwise whatever the
 * config's load mode says. Player callbacks drive the rest: onStateChanged reposts states to the
 * main looper, ProgressHandler updates the label and tracking, and onVideoSizeChanged creates the
 * buttons once a video size is known. The click, focus and controller methods share the muted flag
 * and volume, playState, sizeChanged, and wasPlaying with userPaused.
 */
package com.xxx.banner;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabevik.main.QuabevikManager;
import com.quabevik.main.QuabevikVideoController;
import com.xxx.model.VideoConfig;
import com.xxx.device.DeviceUtils;
import com.xxx.device.EventReporter;
import com.xxx.device.FileCache;

import java.io.File;
import java.util.ArrayList;

public final class VideoAdView extends FrameLayout implements View.OnClickListener, QuabevikVideoController, PlaybackListener {
    /**
     * Null-tolerant, because the buttons are created lazily and may not exist yet when visibility
     * is changed.
     */
    static void setViewVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    private FrameLayout.LayoutParams layoutParams;
    /**
     * Set by prepareStart and consumed once in onAttachedToWindow, which posts a StatusChecker and
     * clears it.
     */
    private boolean pendingStart;
    private KeyguardManager keyguardManager;

    Context context = null;
    /**
     * Recorded on window focus loss and by notifyReady; on focus regain it decides whether
     * playback resumes.
     */
    public boolean wasPlaying;
    /**
     * True only for load mode 4. The first tap on the play icon then starts the download instead
     * of playback, and updateControls does nothing while it is set.
     */
    public boolean needsDownload;
    /**
     * Values used here: 1 by default and after any play-icon tap, 0 after a tap pauses the video,
     * and 3 after showEndState. The play-icon tap branches on it.
     */
    int playState = 1;
    /**
     * playUrl and showLoading act only while loading is false; showLoading sets loadingShown.
     */
    boolean loading = false, loadingShown = false;
    /**
     * videoWidth and videoHeight hold the last video size seen, so onVideoSizeChanged can ignore
     * repeated reports of the same size.
     */
    int fileLength = 0, videoWidth, videoHeight;
    PlaybackCallback downloadListener = null;
    CachedImageView playIcon;
    CachedImageView muteButton;
    TextView timeLabel;
    CachedImageView playButton;
    CachedImageView fullscreenButton;
    TextView loadingText;
    LinearLayout loadingLayout;
    /**
     * Set by onVideoSizeChanged. While it is false, onWindowFocusChanged leaves the player alone;
     * while it is true, layoutMuteButton only runs if the mute button does not exist yet.
     */
    boolean sizeChanged;
    TextView titleView;
    /**
     * progressQueue is a scratch list handed to the reporter and cleared right after.
     * reportedProgress keeps every URL already sent.
     */
    ArrayList<String> progressQueue = new ArrayList<>();
    ArrayList<String> reportedProgress = new ArrayList<>();
    /**
     * Fixed to false by the constructor, so a tap on the video surface goes to
     * externalClickListener instead of pausing.
     */
    private final boolean pauseOnClick;
    /**
     * Gain from 0 to 1 (higher for percentages over 100), applied to both channels; it is derived
     * by setVolumeLevel.
     */
    private float volume;

    public int volumePercent = 100;
    /**
     * These handlers use the no-argument Handler constructor, so they bind to the looper of the
     * thread building the view. That thread must have a looper, normally the main thread.
     */
    private Handler progressHandler = new ProgressHandler(this);
    Handler downloadHandler = new MediaHandler(this);
    Handler stateHandler = new StateHandler(this);
    /**
     * The side of each control button in pixels (30 dp). It is also the step that shifts buttons
     * sharing a corner apart.
     */
    int buttonSize;

    /**
     * Copied from the config. Negative values are clamped to 0 when playback starts, and
     * prepareStart restores the config value if it is negative.
     */
    int startPosition;
    boolean muted;
    int labelColor;
    VideoConfig adConfig;
    String videoPath;
    VideoPlayer player;
    /**
     * At 0, the constructor prepares the controls but shows no video; startPlayback turns any
     * value other than 1 into 2.
     */
    int displayMode;
    /**
     * A value of 1 makes onVideoSizeChanged create the time label.
     */
    int labelMode;
    long lastReloadTime;
    int initialVolume;

    /**
     * Cleared by startPlayback(true) and resumeVideo. While set, regaining window focus does not
     * restart playback.
     */
    public boolean userPaused;
    public boolean paused;
    /**
     * Stored by the overridden setOnClickListener instead of being registered on the frame, so
     * only taps on the video surface reach it.
     */
    private View.OnClickListener externalClickListener;

    public VideoAdView(Context context, String videoPath, VideoConfig adConfig, PlaybackCallback downloadListener, FrameLayout.LayoutParams layoutParams) {
        super(context);
        this.downloadListener = downloadListener;
        pauseOnClick = false;
        this.layoutParams = layoutParams;
        setFocusable(true);
        // Used on focus regain so the player is not started directly while the lock screen
        // restricts input.
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        this.context = context;
        buttonSize = DeviceUtils.dipToPx(this.context, 30.0F);

        // This file holds the expected byte length of each downloaded video, keyed by file name.
        SharedPreferences prefs = this.context.getSharedPreferences("adfileLenght", Context.MODE_PRIVATE);

        startPosition = adConfig.startPosition;
        displayMode = adConfig.displayMode;
        labelMode = adConfig.labelMode;
        labelColor = adConfig.getLabelColor();
        this.adConfig = adConfig;

        this.videoPath = videoPath;

        String videoUrl = adConfig.videoUrl;
        player = new VideoPlayer(context, this, adConfig, layoutParams);
        // Taps on the video surface are routed to this view's onClick, which tells them apart from
        // play-icon taps.
        player.getView().setOnClickListener(this);
        player.setProgressHandler(progressHandler);
        player.setListener(this);
        initialVolume = adConfig.volume;
        // The volume setting becomes a gain here. The muted flag may already be set if the config
        // volume is 0.
        setVolumeLevel(initialVolume);
        // The listener field has not been assigned this early in construction, so the center play
        // icon is created. onAttachedToWindow and onClick use playIcon without a null check.
        if (externalClickListener == null) {
            playIcon = new CachedImageView(context);
            playIcon.setOnClickListener(this);
            int iconSize = DeviceUtils.dipToPx(this.context, 50.0F);
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
            iconParams.gravity = Gravity.CENTER;
            // Hidden at first; setButtonImage makes it visible later, for example via
            // initPlayButton in display mode 0.
            playIcon.setVisibility(GONE);
            addView(playIcon, iconParams);
        }
        String label = adConfig.title;
        // The title fills the whole frame but starts hidden; showLoading removes it for good.
        if (titleView == null && !TextUtils.isEmpty(label)) {
            titleView = new TextView(this.context);
            titleView.setText(label);
            titleView.setTextColor(Color.WHITE);
            titleView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            titleView.setVisibility(GONE);
            addView(titleView, labelParams);
        }
        // A missing stored length reads as 0, so a non-empty cached file with no record goes back
        // through the load-mode choice. For example, a stored 1048576 against a 524288-byte file
        // means the file is not used.
        boolean exists = FileCache.getInstance().isCached(videoPath, adConfig.fileName);
        // a cached file whose length differs from the stored one is treated as incomplete
        if (exists && prefs.getLong(adConfig.fileName, 0L) != new File(FileCache.getInstance().getCacheDir(), videoPath + File.separator + adConfig.fileName).length()) {
            exists = false;
        }
        // When the cache is used, the callback hears of the download at once and the player is
        // given the local file.
        if (exists) {
            if (downloadListener != null) {
                downloadListener.onDownloaded();
            }
            player.setFile(FileCache.getInstance().getCachedPath(videoPath, adConfig.fileName));
        } else {
            // Load mode 1 only starts the download, and the player gets no source here. Modes 2
            // and 3 stream the URL while also downloading. Mode 4 waits for a tap on the play
            // icon. Any other mode just streams.
            switch (adConfig.loadMode) {
                case 1:
                    DeviceUtils.downloadFile(videoUrl, videoPath, adConfig.fileName, downloadHandler);

                    break;
                case 2:
                case 3:
                    if (downloadListener != null) {
                        downloadListener.onDownloaded();
                    }
                    player.setVideoPath(videoUrl);
                    DeviceUtils.downloadFile(videoUrl, videoPath, adConfig.fileName, downloadHandler);
                    break;
                case 4:
                    needsDownload = true;
                    break;
                default:
                    if (downloadListener != null) {
                        downloadListener.onDownloaded();
                    }
                    player.setVideoPath(videoUrl);
                    break;
            }
        }
        // Display mode 0 shows the center play icon. It then either waits for the texture view's
        // size callback, or hides the video and the buttons at once. Other modes go straight to
        // the playing layout.
        if (displayMode == 0) {
            initPlayButton();
            if (QuabevikManager.useTextureView) {
                player.setSizeCallback(new VideoSizeCallback(this));
            } else {
                updateControls(true);
            }
        } else {
            resetView();
        }
        // This is done last, so the callback given here also receives player events after
        // construction.
        player.setPlaybackCallback(downloadListener);
    }

    /**
     * The new button is already in the layout with its listener set. Through setButtonImage it is
     * also visible and tagged with type.
     */
    final CachedImageView addControlButton(FrameLayout.LayoutParams layoutParams, View.OnClickListener clickListener, String assetCheck, String fallbackAsset, String type) {
        CachedImageView button = new CachedImageView(context);
        addView(button, layoutParams);
        button.setOnClickListener(clickListener);
        setButtonImage(button, assetCheck, fallbackAsset, type);
        return button;
    }

    /**
     * -1 means full gain (1.0), and 40 gives 0.4. A value of 0 sets the mute flag but stores a
     * gain of 0.5, so a later unmute plays at half volume.
     */
    private void setVolumeLevel(int percent) {
        if (percent == -1) {
            volume = 1.0F;
        } else if (percent == 0) {
            volume = 0.5F;
            muted = true;
        } else {
            volume = percent / 100.0F;
        }
    }

    /**
     * The same one-time reporting that ProgressHandler does inline: the URL is sent alone through
     * the scratch queue, then remembered.
     */
    final void reportProgress(String url) {
        if (!reportedProgress.contains(url)) {
            progressQueue.add(url);
            EventReporter.getInstance().report(progressQueue);
            progressQueue.clear();
            reportedProgress.add(url);
        }
    }

    /**
     * Always makes the button visible. The asset is only reloaded when the tag differs from type,
     * and a custom "quabevik_defined_" asset wins over the built-in one.
     */
    final void setButtonImage(CachedImageView button, String assetCheck, String fallbackAsset, String type) {
        if (button != null) {
            button.setVisibility(VISIBLE);
            if (!type.equals(button.getTag())) {
                if (DeviceUtils.assetExists(context, assetCheck)) {
                    button.setAssetImage(assetCheck);
                } else {
                    button.setAssetImage(fallbackAsset);
                }
            }
            // Callers such as updatePlayButton overwrite this tag with "isplay" or "isPause",
            // which never equals "play" or "pause", so the next call always reloads the asset.
            button.setTag(type);
        }
    }

    /**
     * The source is set before the volume is applied, and the volume is applied only while loading
     * is false.
     */
    final void playUrl(String url) {
        player.setVideoPath(url);
        if (player != null && !loading) {
            applyVolume();
        }
    }

    /**
     * Prepares the video again; true also drops the saved position, so it plays from the start.
     */
    final void reloadVideo(boolean fromStart) {
        if (fromStart) {
            player.restart();
        } else {
            player.reprepare();
        }
    }

    /** The downloaded video's file. */
    final String getVideoPath() {
        return FileCache.getInstance().getFilePath(videoPath, adConfig.fileName);
    }

    /**
     * Acts only when a play control is configured, controlsMode is 0 or controlsType is 2, and no
     * deferred download is pending. true also hides the video view and makes the background
     * transparent. false keeps the video behind a black background. Both hide the three control
     * buttons.
     */
    final void updateControls(boolean hideVideo) {
        if (adConfig.playPosition != -1 && (adConfig.controlsMode == 0 || adConfig.controlsType == 2) && !needsDownload) {
            if (hideVideo) {
                setViewVisibility(player.getView(), INVISIBLE);
                if (adConfig.backgroundMode == 0) {
                    setBackgroundColor(Color.TRANSPARENT);
                }
            } else if (adConfig.backgroundMode == 0) {
                setBackgroundColor(Color.BLACK);
            }
            setViewVisibility(playButton, INVISIBLE);
            setViewVisibility(muteButton, INVISIBLE);
            setViewVisibility(fullscreenButton, INVISIBLE);
        }
    }

    /**
     * The button is shown only while the video view is visible and the center icon is not: play
     * image when paused, pause image when playing. Otherwise the button and the other controls are
     * hidden. Exceptions are swallowed.
     */
    final void updatePlayButton(boolean paused) {
        if (adConfig.playPosition != -1) {
            try {
                if (adConfig.playPosition != -1 && player != null && player.getView().getVisibility() == VISIBLE && (playIcon == null || playIcon.getVisibility() != VISIBLE)) {
                    if (paused) {
                        setButtonImage(playButton, "quabevik_defined_play.png", "quabevik_play.png", "play");
                        if (playButton != null) {
                            playButton.setTag("isplay");
                        }
                    } else {
                        setButtonImage(playButton, "quabevik_defined_pause.png", "quabevik_pause.png", "pause");
                        if (playButton != null) {
                            playButton.setTag("isPause");
                        }
                    }
                } else {
                    setViewVisibility(playButton, GONE);
                    updateControls(true);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * replayMode 0 shows a play image on a transparent background; any other value shows a replay
     * image on black. setButtonImage makes the icon visible, but the next step hides it again when
     * replayMode is not 1 and no play control is configured.
     */
    final void showEndState(int status) {
        try {
            if (adConfig.replayMode == 0) {
                setButtonImage(playIcon, "quabevik_defined_play.png", "quabevik_play.png", "play");
                if (adConfig.backgroundMode == 0) {
                    setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                setButtonImage(playIcon, "quabevik_defined_replay.png", "mediaplayer_replay.png", "replay");
                if (adConfig.backgroundMode == 0) {
                    setBackgroundColor(Color.BLACK);
                }
            }
            playIcon.setVisibility(adConfig.replayMode != 1 && adConfig.playPosition == -1 ? GONE : VISIBLE);
            updateControls(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even if the steps above threw, so the next tap on the icon always restarts from the
        // beginning.
        playState = 3;
    }

    /**
     * Position -1 hides the button. When muted it shows the "unmute" sound image, otherwise the
     * "mute" image.
     */
    final void updateMuteButton(boolean muted) {
        if (adConfig.mutePosition == -1) {
            setViewVisibility(muteButton, GONE);
        } else if (muted) {
            setButtonImage(muteButton, "quabevik_defined_unmute.png", "quabevik_sound.png", "unmute");
        } else {
            setButtonImage(muteButton, "quabevik_defined_mute.png", "quabevik_mute.png", "mute");
        }
    }

    /**
     * setButtonImage also makes the center icon visible; a missing icon's exception is swallowed.
     */
    private void initPlayButton() {
        try {
            if (adConfig.playPosition != -1) {
                setButtonImage(playIcon, "quabevik_defined_play.png", "quabevik_play.png", "play");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Switches to the playing layout: the video is shown, the center icon hidden, the pause image
     * set, and the fullscreen and mute buttons refreshed. ProgressHandler calls this on every
     * progress message while the player is not paused.
     */
    final void resetView() {
        if (adConfig.backgroundMode == 0) {
            setBackgroundColor(Color.BLACK);
        }
        if (adConfig.playPosition != -1) {
            try {
                player.show(VISIBLE);
                playIcon.setVisibility(GONE);
                updatePlayButton(false);
                setViewVisibility(fullscreenButton, VISIBLE);
                updateMuteButton(muted);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the stored gain to both channels without checking muted. It needs a media player to
     * exist.
     */
    final void applyVolume() {
        player.getMediaPlayer().setVolume(volume, volume);
    }

    /**
     * Positions 0 and 2 keep the default start side, 1 and 3 use END, and 2 and 3 move down to the
     * video's bottom edge. Example: a view 600 high, a video 540 high and 90 px buttons give 30 +
     * 540 - 90 = 480 for position 3, so the button ends at 570, the video's bottom.
     */
    final void layoutMuteButton() {
        try {
            if ((this.muteButton == null || !this.sizeChanged)) {
                FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) player.getView().getLayoutParams();
                FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
                // The gap is split on top when the view is taller than the video, otherwise on the
                // side where the button sits.
                if (getHeight() > videoParams.height) {
                    buttonParams.topMargin = (getHeight() - videoParams.height) / 2;
                } else if (adConfig.mutePosition == 1 || adConfig.mutePosition == 3) {
                    buttonParams.rightMargin = (getWidth() - videoParams.width) / 2;
                } else {
                    buttonParams.leftMargin = (getWidth() - videoParams.width) / 2;
                }
                switch (adConfig.mutePosition) {
                    case 0:
                        // A fullscreen button in the same corner takes the outer slot, so the mute
                        // button shifts one button inward. Position 1 also clears the extra
                        // right-side button.
                        if (adConfig.mutePosition == adConfig.fullscreenPosition) {
                            buttonParams.leftMargin += buttonSize;
                        }
                        break;
                    case 1:
                        buttonParams.gravity = Gravity.END;
                        if (adConfig.mutePosition == adConfig.fullscreenPosition) {
                            buttonParams.rightMargin += buttonSize;
                        }
                        if (adConfig.hasRightButton) {
                            buttonParams.rightMargin += buttonSize;
                        }
                        break;
                    case 2:
                        if (adConfig.mutePosition == adConfig.fullscreenPosition) {
                            buttonParams.leftMargin += buttonSize;
                        }
                        buttonParams.topMargin += (getHeight() > videoParams.height ? videoParams.height : getHeight()) - buttonSize;
                        break;
                    case 3:
                        buttonParams.topMargin += (getHeight() > videoParams.height ? videoParams.height : getHeight()) - buttonSize;
                        if (adConfig.mutePosition == adConfig.fullscreenPosition) {
                            buttonParams.rightMargin += buttonSize;
                        }
                        buttonParams.gravity = Gravity.END;
                        break;
                    default:
                        break;
                }
                // Created once; later calls only move it. The mute state and its image are then
                // applied again.
                if (this.muteButton == null) {
                    this.muteButton = this.addControlButton(buttonParams, new MuteToggleListener(this), "quabevik_defined_unmute.png", "quabevik_sound.png", "unmute");
                } else {
                    this.muteButton.setLayoutParams(buttonParams);
                }
                applyMute();
                updateMuteButton(muted);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Both branches act only while a media player exists and is playing; exceptions are swallowed.
     */
    final void applyMute() {
        try {
            if (muted) {
                muteAudio();
            } else {
                unmuteAudio();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a spinner and an empty text line filling the whole frame. It stops the player if it
     * reports state 8, and drops the title for good.
     */
    final void showLoading() {
        if (player != null && !loading) {
            loadingShown = true;
            if (player.getState() == 8) {
                player.stop();
            }
            if (titleView != null) {
                removeView(titleView);
            }
            titleView = null;
            loadingLayout = new LinearLayout(context);
            loadingLayout.setOrientation(LinearLayout.VERTICAL);
            loadingLayout.setGravity(Gravity.CENTER);
            ProgressBar bar = new ProgressBar(context);
            bar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            loadingText = new TextView(context);
            loadingText.setTextColor(Color.WHITE);
            loadingText.setGravity(Gravity.CENTER);
            loadingLayout.addView(bar);
            loadingLayout.addView(loadingText);
            FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(loadingLayout, loadingParams);
        }
    }

    /**
     * Ignores reports that repeat the last width and height. sizeChanged is set before the blocks
     * below, so each of their "null or not changed" checks reduces to "not yet created". Each
     * button is therefore laid out once, on the first new size.
     */
    final void onVideoSizeChanged() {
        try {
            int height = player.getVideoHeight();
            int width = player.getVideoWidth();
            if (width != videoWidth || height != videoHeight) {
                videoWidth = width;
                videoHeight = height;
                sizeChanged = true;
                player.adjustSize(getWidth(), getHeight());
                // The fullscreen button is made when fullscreenMode is 1 or a position is
                // configured. With fullscreenMode 1 and position -1, the default branch puts it at
                // the bottom END corner.
                if (adConfig.fullscreenMode == 1 || adConfig.fullscreenPosition != -1) {
                    try {
                        if (fullscreenButton == null || !sizeChanged) {
                            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) player.getView().getLayoutParams();
                            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
                            if (getHeight() > videoParams.height) {
                                buttonParams.topMargin = (getHeight() - videoParams.height) / 2;
                            } else if (adConfig.fullscreenPosition == 1 || adConfig.fullscreenPosition == 3) {
                                buttonParams.rightMargin = (getWidth() - videoParams.width) / 2;
                            } else {
                                buttonParams.leftMargin = (getWidth() - videoParams.width) / 2;
                            }
                            switch (adConfig.fullscreenPosition) {
                                case 0:
                                    break;
                                case 1:
                                    buttonParams.gravity = Gravity.END;
                                    if (adConfig.hasRightButton) {
                                        buttonParams.rightMargin += buttonSize;
                                    }
                                    break;
                                case 2:
                                    buttonParams.topMargin += (getHeight() > videoParams.height ? videoParams.height : getHeight()) - buttonSize;
                                    break;
                                default:
                                    buttonParams.topMargin += (getHeight() > videoParams.height ? videoParams.height : getHeight()) - buttonSize;
                                    buttonParams.gravity = Gravity.END;
                                    break;
                            }
                            if (fullscreenButton == null) {
                                fullscreenButton = addControlButton(buttonParams, new FullscreenClickListener(this), "quabevik_defined_full.png", "quabevik_full.png", "full");
                            } else {
                                fullscreenButton.setLayoutParams(buttonParams);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The order matters: the mute button shifts past the fullscreen button, and the
                // play button shifts past both, so those two must exist first.
                if (adConfig.mutePosition != -1) {
                    layoutMuteButton();
                }
                if (adConfig.playPosition != -1) {
                    try {
                        if (playButton == null || !sizeChanged) {
                            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) player.getView().getLayoutParams();
                            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
                            if (getHeight() > videoParams.height) {
                                buttonParams.topMargin = (getHeight() - videoParams.height) / 2;
                            } else if (adConfig.playPosition == 1 || adConfig.playPosition == 3) {
                                buttonParams.rightMargin = (getWidth() - videoParams.width) / 2;
                            } else {
                                buttonParams.leftMargin = (getWidth() - videoParams.width) / 2;
                            }
                            switch (adConfig.playPosition) {
                                case 0:
                                    // The play button moves one button inward for each of the
                                    // fullscreen and mute buttons sharing its corner.
                                    if (adConfig.playPosition == adConfig.fullscreenPosition) {
                                        buttonParams.leftMargin += buttonSize;
                                    }
                                    if (adConfig.playPosition == adConfig.mutePosition) {
                                        buttonParams.leftMargin += buttonSize;
                                    }
                                    break;
                                case 1:
                                    buttonParams.gravity = Gravity.END;
                                    if (adConfig.playPosition == adConfig.fullscreenPosition) {
                                        buttonParams.rightMargin += buttonSize;
                                    }
                                    if (adConfig.playPosition == adConfig.mutePosition) {
                                        buttonParams.rightMargin += buttonSize;
                                    }
                                    if (adConfig.hasRightButton) {
                                        buttonParams.rightMargin += buttonSize;
                                    }
                                    break;
                                case 2:
                                    if (adConfig.playPosition == adConfig.fullscreenPosition) {
                                        buttonParams.leftMargin += buttonSize;
                                    }
                                    if (adConfig.playPosition == adConfig.mutePosition) {
                                        buttonParams.leftMargin += buttonSize;
                                    }
                                    buttonParams.topMargin += (getHeight() > videoParams.height ? videoParams.height : getHeight()) - buttonSize;
                                    break;
                                case 3:
                                    buttonParams.topMargin += (getHeight() > videoParams.height ? videoParams.height : getHeight()) - buttonSize;
                                    if (adConfig.playPosition == adConfig.fullscreenPosition) {
                                        buttonParams.rightMargin += buttonSize;
                                    }
                                    if (adConfig.playPosition == adConfig.mutePosition) {
                                        buttonParams.rightMargin += buttonSize;
                                    }
                                    buttonParams.gravity = Gravity.END;
                                    break;
                                default:
                                    break;
                            }
                            if (playButton == null) {
                                playButton = addControlButton(buttonParams, new PlayClickListener(this), "quabevik_defined_play.png", "quabevik_play.png", "play");
                            } else {
                                playButton.setLayoutParams(buttonParams);
                            }
                            // Sets the play or pause image from the player's paused flag.
                            updatePlayButton(player.paused);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Created once. The label is added after 500 ms through a handler on this thread's
                // looper, so the video view's layout params are settled first.
                if (timeLabel == null && labelMode == 1) {
                    timeLabel = new TextView(context);
                    timeLabel.setTextColor(labelColor);
                    timeLabel.setGravity(Gravity.CENTER);
                    new Handler().postDelayed(new LabelLayoutRunnable(this), 500L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int getPlayMode() {
        return displayMode;
    }

    /**
     * Player state changes may come from any thread; wrapping them in a ControlHandler on the main
     * looper moves their handling onto the UI thread.
     */
    @Override
    public final void onStateChanged(VideoPlayer videoPlayer, int state) {
        new ControlHandler(this, context.getMainLooper(), state, videoPlayer).sendEmptyMessage(0);
    }

    /**
     * true also clears userPaused. Display mode 1 stays 1 and anything else becomes 2. Only the
     * layout and volume are updated here; this method does not call start on the player.
     */
    public final void startPlayback(boolean startFromBeginning) {
        if (startFromBeginning) {
            userPaused = false;
        }
        if (player != null) {
            if (startPosition < 0) {
                startPosition = 0;
            }
            setVisibility(VISIBLE);
            displayMode = displayMode == 1 ? 1 : 2;
            resetView();
            applyVolume();
        }
    }

    /**
     * Returns 0 when there is no media player, since the exception is caught.
     */
    public final int getCurrentPosition() {
        int result = 0;
        try {
            result = player.getMediaPlayer().getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void release() {
        if (player != null) {
            player.destroy();
        }
    }

    /**
     * wasPlaying latches: once true it stays true. While it is set, message 2 goes to
     * stateHandler. Exceptions are swallowed.
     */
    public final void notifyReady() {
        try {
            if (player != null && !wasPlaying) {
                wasPlaying = player.isPlaying();
            }
            if (wasPlaying) {
                stateHandler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
        }
    }

    public final boolean isPaused() {
        boolean current = false;
        if (player != null) {
            current = player.isPaused();
        }
        return current;
    }

    public final int getStartPosition() {
        return startPosition;
    }

    /**
     * Restores a clamped start position from the config, and arms the one-time start done on
     * attach.
     */
    public final void prepareStart() {
        if (startPosition < 0) {
            startPosition = adConfig.startPosition;
        }
        pendingStart = true;
        paused = false;
    }

    @Override
    public final boolean init() {
        return false;
    }

    @Override
    public final boolean isControlAvailable() {
        return player != null;
    }

    /**
     * Does nothing, not even setting the flag, unless a media player exists and is playing.
     * Otherwise it lays out the mute button, shows its muted image and sets gain 0; the stored
     * volume stays, so unmute can restore it.
     */
    @Override
    public final void muteAudio() {
        if (player.getMediaPlayer() != null && (player.isPlaying())) {
            try {
                layoutMuteButton();
                updateMuteButton(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                muted = true;
                player.getMediaPlayer().setVolume(0.0F, 0.0F);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The icon is resized to 50 dp again on each attach. A pending start is checked 10 ms later by
     * StatusChecker, only once.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) playIcon.getLayoutParams();
        iconParams.height = iconParams.width = DeviceUtils.dipToPx(context, 50.0F);
        playIcon.setLayoutParams(iconParams);
        if (pendingStart) {
            postDelayed(new StatusChecker(this), 10L);
            pendingStart = false;
        }
    }

    @Override
    public final void onClick(View v) {

        // A deferred download starts on the first tap and hides the icon; needsDownload is not
        // cleared here. Otherwise playState picks the action: 3 restarts from the beginning, 0
        // only re-applies the volume, and any other value resets the view and starts. Every branch
        // leaves playState at 1.
        if (v == playIcon) {
            if (needsDownload) {
                DeviceUtils.downloadFile(adConfig.videoUrl, videoPath, adConfig.fileName, downloadHandler);
                setViewVisibility(playIcon, GONE);
            } else {
                paused = false;
                if (playState == 3) {
                    startPlayback(true);
                    playState = 1;
                } else if (playState == 0) {
                    if (startPosition < 0) {
                        startPosition = 0;
                    }
                    applyVolume();
                    playState = 1;
                } else {
                    resetView();
                    playState = 1;
                    playIcon.setVisibility(GONE);
                    startPlayback(true);
                }
            }
        } else if (v == player.getView()) {
            try {
                if (pauseOnClick && player != null) {
                    player.pause();
                }
                if (pauseOnClick) {
                    if (player.paused) {
                        try {
                            playIcon.setAssetImage("mediaplayer_play.png");
                            playIcon.setVisibility(VISIBLE);
                            playState = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (externalClickListener != null) {
                    externalClickListener.onClick(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        // If the center icon is showing, the video and buttons are hidden before the player is
        // destroyed.
        if (playIcon.getVisibility() == VISIBLE) {
            updateControls(true);
        }
        player.destroy();
        super.onDetachedFromWindow();

    }

    /**
     * Acts only after a video size is known and while a media player exists. Focus loss records
     * wasPlaying (playing, or state 2) and stops the player unless it is in state 2. On focus
     * regain, a video that was playing and not user-paused starts directly when in state 3 off the
     * lock screen, or is prepared again; otherwise state 4 is prepared again, any other state gets
     * startPlayback(false), and paused is set.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        try {
            if (player.getMediaPlayer() != null && sizeChanged) {
                if (!hasWindowFocus) {
                    int mediaState = player.getState();
                    wasPlaying = player.isPlaying() || 2 == mediaState;
                    if (mediaState != 2) {
                        player.stop();
                    }
                } else if (hasWindowFocus) {
                    if (wasPlaying && !userPaused) {
                        if (player.getState() == 3 && !keyguardManager.inKeyguardRestrictedInputMode()) {
                            player.start();
                        } else {
                            player.reprepare();
                        }
                        paused = false;
                    } else {
                        if (player.getState() == 4) {
                            player.reprepare();
                        } else {
                            startPlayback(false);
                        }
                        paused = true;
                    }
                }
            } else if (wasPlaying) {
                paused = false;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void pauseVideo() {
        if (player != null) {
            player.pause();
            // Shows the play image right away instead of waiting for a state callback.
            updatePlayButton(true);
        }
    }

    @Override
    public final void removeVideo() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public final void restartVideo() {
        startPlayback(true);
    }

    @Override
    public final void resumeVideo() {
        // Starts the media player directly if it exists, otherwise asks the player to start once
        // it is ready. Logs on each call.
        userPaused = false;
        if (player != null) {
            resetView();
            if (player.getMediaPlayer() != null) {
                player.start();
            } else {
                player.startIfReady();
            }
            Log.e("resumeVideo", "resumeVideo");
            setVisibility(VISIBLE);
        }
    }

    /**
     * Deliberately not passed to super, so the frame itself gets no click listener; onClick
     * forwards video taps to this listener.
     */
    @Override
    public final void setOnClickListener(View.OnClickListener onClickListener) {
        externalClickListener = onClickListener;
    }

    /**
     * 0 goes through muteAudio and keeps the previous gain for a later unmute. Other values set a
     * new gain: 50 gives 0.5 and -1 gives 1.0, which is then unmuted and applied. Exceptions are
     * swallowed.
     */
    @Override
    public final void setVolume(int volumeLevel) {
        try {
            if (volumeLevel == 0) {
                muteAudio();
            } else {
                setVolumeLevel(volumeLevel);
                unmuteAudio();
                applyVolume();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void unmuteAudio() {
        // Mirrors muteAudio: only while a media player exists and is playing, it shows the unmuted
        // image, clears the flag and restores the stored gain.
        if (player.getMediaPlayer() != null && player.isPlaying()) {
            try {
                layoutMuteButton();
                updateMuteButton(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                muted = false;
                player.getMediaPlayer().setVolume(volume, volume);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
