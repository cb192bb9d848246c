/*
 * Turns any message it gets into command 5 on its player.
 */
package com.xxx.banner;

import android.os.Handler;
import android.os.Message;

/**
 * Any message, including the 257 tick, triggers a progress report command.
 */
final class ProgressTickHandler extends Handler {
	private VideoPlayer player;

    ProgressTickHandler(VideoPlayer player) {
		this.player = player;
	}

	@Override
	public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      // While the player's command handler is null, messages are dropped instead of posting a
      // command.
      if (player.playerHandler != null) {
    	  player.postCommand(5);
      }
    }
  }
