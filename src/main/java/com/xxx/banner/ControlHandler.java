/*
 * Performs one fixed playback step for a VideoAdView on a given looper; the step comes from the
 * constructor's what argument, not from the message, so an instance repeats the same step whatever
 * it receives. Steps read and write the view's shared flags (wasPlaying, paused, userPaused,
 * muted, displayMode, startPosition), drive its inner player, and may forward request 0 or 1 to
 * its stateHandler. Any exception stops the optional callback and posts message 7 to the view's
 * downloadHandler.
 */
package com.xxx.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class ControlHandler extends Handler {

    private VideoAdView player;
    private int what;
    private VideoPlayer callback;

    ControlHandler(VideoAdView videoView, Looper looper, int what,
                          VideoPlayer callback) {
        super(looper);
        this.player = videoView;
        this.what = what;
        this.callback = callback;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (what) {
                case 2: //播放状态resume
                    if (!player.loadingShown) {
                        player.setViewVisibility(player.titleView, View.VISIBLE);
                    }
                    // Resuming re-applies mute: zero volume when muted, otherwise the view's own
                    // level via applyVolume.
                    if (player.muted) {
                        player.player.setVolume(0, 0);
                    } else {
                        player.applyVolume();
                    }
                    break;
                case 3: //播放准备完成
                    player.updateControls(true);
                    player.setViewVisibility(player.titleView, View.GONE);
                    player.setViewVisibility(player.loadingLayout, View.GONE);
                    if (player.downloadListener != null) {
                        player.downloadListener.onPrepared();
                    }
                    int savedPosition = player.player.getSavedPosition();
                    // && binds tighter than ||: for example wasPlaying false, displayMode 2 and
                    // startPosition 0 give true, and displayMode 2 is then reset to 0.
                    if (player.wasPlaying
                            || player.displayMode
                            != 0
                            && player.startPosition >= 0) {
                        if (player.displayMode == 2) {
                            player.displayMode = 0;
                        }
                        player.prepareStart();
                        // With pauseMode -1 a pause is ignored: playback starts and the view
                        // resets.
                        if ((player.userPaused
                                || player.paused)
                                && player.adConfig.pauseMode != -1) {
                            player.paused = false;
                            boolean restorePosition = player.player
                                    .restorePosition();
                            // Playback continues only if the user did not pause, the position was
                            // restored and startPosition is not above 0; otherwise the video is
                            // held paused.
                            if (player.userPaused || !restorePosition
                                    || player.startPosition > 0) {
                                player.pauseVideo();
                            } else {
                                player.player.start();
                            }
                        } else {
                            player.player.start();
                            player.resetView();
                        }
                    } else {
                        // With no saved position the player stops and restarts via
                        // startPlayback(true); otherwise it stays paused at the saved position.
                        if (savedPosition == 0) {
                            player.player.stop();
                            player.showEndState(3);
                            player.startPlayback(true);
                        } else {
                            player.pauseVideo();
                            player.player.seekTo(savedPosition);
                        }
                        player.paused = false;
                    }
                    break;
                case 4: //播放完成
                    // startPosition counts restarts: it drops by one on each completion, so a
                    // value of 2 restarts twice, and the third completion, at 0, takes the
                    // completionMode path and leaves -1.
                    if (player.startPosition > 0) {
                        player.player.restart();
                    } else {
                        player.showEndState(3);
                        // Mode 1 rewinds unless the player state is 7, mode 2 replays from 0, and
                        // mode 3 removes the video and hides the view; other modes only show end
                        // state 3.
                        if (player.adConfig.completionMode == 1
                                && player.player.getState() != 7) {
                            player.player.seekTo(0);
                        } else if (player.adConfig.completionMode == 2) {
                            player.startPlayback(true);
                            player.player.seekTo(0);
                        } else if (player.adConfig.completionMode == 3) {
                            player.removeVideo();
                            player.setVisibility(View.INVISIBLE);
                        }
                    }
                    player.startPosition--;
                    player.reportedProgress.clear();
                    if (player.downloadListener != null) {
                        player.downloadListener.onCompletion();
                    }
                    player.paused = false;
                    player.wasPlaying = false;
                    break;
                case 5: //切换
                    player.stateHandler.sendEmptyMessage(0);
                    break;
                case 6: //重新播放
                    // Restart request 1 is sent only while volumePercent is above 0.
                    if (player.volumePercent > 0) {
                        player.stateHandler.sendEmptyMessage(1);
                    }
                    break;
                case 7: //检查
                    if (player.displayMode != 1) {
                        // Reloads at most once per 5 s.
                        if (System.currentTimeMillis() - player.lastReloadTime > 5000L) {
                            player.reloadVideo(false);
                            player.lastReloadTime = System.currentTimeMillis();
                        }
                    }
                    break;
                case 8:
                    // Clearing userPaused lets the next preparation start instead of holding the
                    // video paused.
                    player.wasPlaying = true;
                    player.userPaused = false;
                    player.resetView();
                    break;
                case 9: // 暂停
                    player.wasPlaying = false;
                    player.updatePlayButton(true);
                    break;
                case 10: // 加载失败
                    player.downloadListener.onLoadFail();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.stop();
            }
            player.downloadHandler.sendEmptyMessage(7);
            e.printStackTrace();
        }
        super.handleMessage(msg);
    }
}
