/*
 * Reads a video file's width and height from its metadata and stores them in the player's override
 * fields, which its size getters prefer over the media player's own values.
 */
package com.xxx.banner;

import android.media.MediaMetadataRetriever;

import java.io.File;

final class MetadataLoader implements Runnable {
	private VideoPlayer adPlayer;
	private File adFile;

	MetadataLoader(VideoPlayer player, File file) {
		adPlayer = player;
		adFile = file;
	}

	@Override
	public final void run() {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(adFile.getAbsolutePath());
			String width = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String height = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			adPlayer.videoWidthOverride = Integer.parseInt(width);
			adPlayer.videoHeightOverride = Integer.parseInt(height);
		} catch (Exception e) {
		}
		// Release runs after success or any caught failure, so the retriever is freed either way.
		try {
			retriever.release();
		} catch (Exception e) {
		}
	}
}
