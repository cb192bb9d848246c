/*
 * Drives the player from a texture view's events: availability wraps the texture in a new Surface
 * and posts command 0, destruction posts command 3, and size changes go to the size callback.
 */
package com.xxx.banner;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

final class TextureCallback implements TextureView.SurfaceTextureListener {
	private VideoPlayer player;

	TextureCallback(VideoPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
			int width, int height) {
		try {
			player.surfaceReady = true;
			// The previous Surface is released before a new one wraps this texture, so command 1
			// attaches the current texture rather than a stale one.
			if (player.surface != null) {
				player.surface.release();
			}
			player.surface = null;
			player.surface = new Surface(surfaceTexture);
			player.postCommand(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		try {
			if (((VideoAdView) player.getView().getParent()).getPlayMode() == 1) {
				((VideoAdView) player.getView().getParent()).paused = (!player
						.isPlaying() && player.paused);
			}
			player.postCommand(3);
			player.surfaceReady = false;
		} catch (Exception e) {
		}
		// Returning false leaves releasing the SurfaceTexture to the caller instead of the view.
		return false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(
			SurfaceTexture surfaceTexture, int width, int height) {
		try {
			if (player.sizeCallback != null) {
				player.sizeCallback.onSizeChanged();
			}
		} catch (Exception e) {
			// If the size callback throws, the player re-prepares instead, which only happens
			// while the surface is ready.
			try {
				player.reprepare();
			} catch (Exception e1) {
			}
		}
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}
}
