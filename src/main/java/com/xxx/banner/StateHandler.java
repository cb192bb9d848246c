/*
 * Runs volume, restart and release requests for a VideoAdView, keyed by msg.what; ControlHandler
 * sends requests 0 and 1. Requests 0 and 2 act only when the player and play icon exist and the
 * icon is hidden. Every exception is swallowed, so a failed request does nothing further.
 */
package com.xxx.banner;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

final class StateHandler extends Handler {
    private VideoAdView player;

    StateHandler(VideoAdView mp4View) {
        this.player = mp4View;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    if (!(player.player == null || player.playIcon == null || player.playIcon
                            .getVisibility() == View.VISIBLE)) {
                        // Before pausing, the mute state is reset from initialVolume: 0 mutes the
                        // player, and any other value unmutes it and applies the view's volume.
                        if (player.initialVolume == 0) {
                            player.muted = true;
                            player.updateMuteButton(true);
                            player.player.getMediaPlayer().setVolume(0, 0);
                        } else {
                            player.muted = false;
                            player.updateMuteButton(false);
                            player.applyVolume();
                        }
                        player.pauseVideo();
                    }
                    break;
                case 1:
                    player.player.restart();
                    Log.e("restart", "restart");
                    break;
                case 2:
                    if (!(player.player == null || player.playIcon == null || player.playIcon
                            .getVisibility() == View.VISIBLE)) {
                        player.player.release();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

}
