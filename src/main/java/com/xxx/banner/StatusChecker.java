/*
 * When run, reloads the video if its player reports state 4; any other state does nothing.
 */
package com.xxx.banner;

final class StatusChecker implements Runnable {
    private VideoAdView player;

    StatusChecker(VideoAdView mp4View) {
        this.player = mp4View;
    }

    public final void run() {
        if (player.player.getState() == 4) {
            player.reloadVideo(false);
        }
    }
}
