/*
 * Relays size changes from the video surface to its VideoAdView.
 */
package com.xxx.banner;

/**
 * Passes a TextureView size change on to the video view, which then fits the video and lays out
 * its controls.
 */
final class VideoSizeCallback {
    private VideoAdView owner;

    VideoSizeCallback(VideoAdView videoAdView) {
        owner = videoAdView;
    }

    /**
     * Holds no state of its own; each call goes straight to onVideoSizeChanged.
     */
    final void onSizeChanged() {
        owner.onVideoSizeChanged();
    }
}
