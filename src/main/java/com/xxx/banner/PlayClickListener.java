/*
 * Toggles playback when the play control is clicked. A player that is not playing starts and gets
 * show(0); a playing one pauses and records a user pause. The button then follows the player's
 * paused flag, and any exception reloads the video.
 */
package com.xxx.banner;

import android.view.View;

/**
 * 播放/暂停点击监听
 */
final class PlayClickListener implements View.OnClickListener {
    private VideoAdView player;

    PlayClickListener(VideoAdView mp4View) {
        this.player = mp4View;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (!player.player.isPlaying()) {
                player.player.start();
                player.player.show(0);
            } else {
                player.player.pause();
                player.userPaused = true;
            }
            player.updatePlayButton(player.player.paused);
        } catch (Exception e) {
            player.reloadVideo(false);
        }
    }
}
