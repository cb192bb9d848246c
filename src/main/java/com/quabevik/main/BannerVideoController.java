/*
 * Controls the video of the banner's visible ad through one object. init binds the video
 * controller of child 0 for full-screen ads, or of the current view otherwise, when that view has
 * video. Each control method forwards to that delegate only while one is bound, so it keeps acting
 * on the view seen at the last init.
 */
package com.quabevik.main;

import android.view.View;

import com.xxx.banner.AdBannerView;
import com.xxx.banner.CachedImageView;
import com.xxx.banner.VideoAdView;

final class BannerVideoController implements QuabevikVideoController {
    private QuabevikVideoController delegate;
    private boolean initialized;
    private QuabevikBannerAd bannerAd;

    BannerVideoController(QuabevikBannerAd parent) {
        bannerAd = parent;
        initialized = false;
    }

    /**
     * The old delegate is cleared first, so an init that fails or finds no video leaves the
     * controls doing nothing; exceptions are printed and return false.
     */
    public final boolean init() {
        initialized = false;
        delegate = null;
        try {
            AdBannerView bannerView;
            if (bannerAd.isfullAd) {
                bannerView = (AdBannerView) bannerAd.getChildAt(0);
            } else {
                bannerView = (AdBannerView) bannerAd.getCurrentView();
            }

            if (bannerView != null && bannerView.hasVideo) {
                delegate = bannerView.getVideoController();
                initialized = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return initialized;
    }

    /**
     * True while the last init bound a delegate; an init that finds no video clears it.
     */
    public final boolean isControlAvailable() {
        return delegate != null;
    }

    public final void muteAudio() {
        if (delegate != null) {
            delegate.muteAudio();
        }

    }

    public final void pauseVideo() {
        if (delegate != null) {
            delegate.pauseVideo();
        }

    }

    /**
     * Children are scanned in order: each invisible CachedImageView before the first VideoAdView
     * is made visible, then that VideoAdView is paused and hidden and the scan ends.
     */
    public final void removeVideo() {
        if (delegate != null) {
            delegate.removeVideo();
            AdBannerView bannerView = (AdBannerView) bannerAd.getCurrentView();

            for (int i = 0; i < bannerView.getChildCount(); ++i) {
                View child = bannerView.getChildAt(i);
                if (child instanceof VideoAdView) {
                    ((VideoAdView) child).pauseVideo();
                    child.setVisibility(View.INVISIBLE);
                    return;
                }

                if (child instanceof CachedImageView && child.getVisibility() == View.INVISIBLE) {
                    child.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    public final void restartVideo() {
        if (delegate != null) {
            delegate.restartVideo();
        }

    }

    public final void resumeVideo() {
        if (delegate != null) {
            delegate.resumeVideo();
        }

    }

    public final void setVolume(int volume) {
        if (delegate != null) {
            delegate.setVolume(volume);
        }

    }

    public final void unmuteAudio() {
        if (delegate != null) {
            delegate.unmuteAudio();
        }

    }
}
