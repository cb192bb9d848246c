/*
 * Pauses or resumes the current banner's video on the UI thread, according to the visibility the
 * rotation loop measured.
 */
package com.quabevik.main;

import com.xxx.banner.VideoAdView;

final class VideoVisibilityTask implements Runnable {
    private BannerRefreshThread rotation;
    private int visibilityPercent;
    private VideoAdView videoView;

    VideoVisibilityTask(BannerRefreshThread parent, int percent, VideoAdView view) {
        rotation = parent;
        visibilityPercent = percent;
        videoView = view;
    }

    public final void run() {
        // Acts only if visibility is unchanged since the loop measured it, so stale tasks do
        // nothing.
        if (rotation.bannerAd.getVisiblilityPercents() == visibilityPercent) {
            // At 0% the video is notified once, until a resume clears the flag; 1% changes
            // nothing; above 1% a playing video resumes when it was paused this way or a loop
            // reset is pending.
            if (visibilityPercent <= 0 && !rotation.videoPausedByVisibility) {
                videoView.notifyReady();
                rotation.videoPausedByVisibility = true;
            } else if (visibilityPercent > 1) {
                if (rotation.bannerAd.needResetVideoLoop) {
                    videoView.prepareStart();
                }

                if (rotation.videoPausedByVisibility || rotation.bannerAd.needResetVideoLoop) {
                    if (videoView.getStartPosition() >= 0 && videoView.wasPlaying) {
                        videoView.resumeVideo();
                    }

                    rotation.bannerAd.needResetVideoLoop = false;
                    rotation.videoPausedByVisibility = false;
                }
            }
        }

    }
}
