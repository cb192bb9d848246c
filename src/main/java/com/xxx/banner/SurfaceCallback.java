/*
 * Follows a surface view's lifecycle: creation marks the surface ready and posts command 0, and
 * destruction posts command 3 and then clears readiness.
 */
package com.xxx.banner;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {

	private VideoPlayer player;

	SurfaceCallback(VideoPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		player.surfaceReady = true;
		player.postCommand(0);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// In play mode 1 the parent's paused flag becomes true only when the player is not
			// playing and its own paused flag is set.
			if (((VideoAdView) player.getView().getParent()).getPlayMode() == 1) {
				((VideoAdView) player.getView().getParent()).paused = (!player
						.isPlaying() && player.paused);
			}
			player.postCommand(3);
			player.surfaceReady = false;
		} catch (Exception e) {
		}
	}

}
