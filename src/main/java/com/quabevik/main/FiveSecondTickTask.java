/*
 * Sends code 18 to the player's handler and reposts the player's stored five-second task,
 * repeating every 5000 ms while it stays queued.
 */
package com.quabevik.main;

final class FiveSecondTickTask implements Runnable {
    private QuabevikMediaPlayer player;

    FiveSecondTickTask(QuabevikMediaPlayer parent) {
        player = parent;
    }

    public final void run() {
        player.playerHandler.sendEmptyMessage(18);
        player.playerHandler.postDelayed(player.fiveSecondTickTask, 5000L);
    }
}
