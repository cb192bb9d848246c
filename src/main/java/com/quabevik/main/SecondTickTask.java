/*
 * Sends code 17 to the player's handler and reposts the player's stored task every 1000 ms while
 * it stays queued.
 */
package com.quabevik.main;

final class SecondTickTask implements Runnable {
    private QuabevikMediaPlayer player;

    SecondTickTask(QuabevikMediaPlayer parent) {
        player = parent;
    }

    public final void run() {
        player.playerHandler.sendEmptyMessage(17);
        player.playerHandler.postDelayed(player.secondTickTask, 1000L);
    }
}
