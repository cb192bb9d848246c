/*
 * Hands each message's number to the player as a command, so commands run one at a time on the
 * given looper's thread.
 */
package com.xxx.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PlayerHandler extends Handler {
	private VideoPlayer player;

    PlayerHandler(VideoPlayer player, Looper looper) {
      super(looper);
      this.player = player;
    }

    @Override
    public final void handleMessage(Message msg) {
    	player.handleCommand(msg.what);
    }
  }
