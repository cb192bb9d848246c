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
	public void onSurfaceTextureAvailable(SurfaceTexture paramSurfaceTexture,
			int paramInt1, int paramInt2) {
		try {
			// Any earlier Surface is released first, because the new one wraps the new texture.
			player.surfaceReady = true;
			if (player.surface != null) {
				player.surface.release();
			}
			player.surface = null;
			player.surface = new Surface(paramSurfaceTexture);
			player.postCommand(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture paramSurfaceTexture) {
		try {
			if (((VideoAdView) player.getView().getParent()).getPlayMode() == 1) {
				((VideoAdView) player.getView().getParent()).paused = (!player
						.isPlaying() && player.paused);
			}
			player.postCommand(3);
			player.surfaceReady = false;
		} catch (Exception e) {
		}
		// Returning false keeps the view from releasing the SurfaceTexture itself.
		return false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(
			SurfaceTexture paramSurfaceTexture, int paramInt1, int paramInt2) {
		try {
			// If the size callback throws, the video is prepared again.
			if (player.sizeCallback != null) {
				player.sizeCallback.onSizeChanged();
			}
		} catch (Exception e) {
			try {
				player.reprepare();
			} catch (Exception e1) {
			}
		}
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture paramSurfaceTexture) {
	}
}
