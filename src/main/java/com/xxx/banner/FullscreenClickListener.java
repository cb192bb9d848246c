/*
 * Opens the full-screen media player for the owner's ad, passing its local path, video URL, file
 * name and the current playback position.
 */
package com.xxx.banner;

import android.view.View;

import com.quabevik.main.QuabevikBannerAd;

final class FullscreenClickListener implements View.OnClickListener {
    private VideoAdView owner;

    FullscreenClickListener(VideoAdView videoAdView) {
        owner = videoAdView;
    }

    @Override
    public final void onClick(View v) {
        QuabevikBannerAd.openMediaplayer(owner.context, owner.videoPath, owner.adConfig.videoUrl, owner.adConfig.fileName, 0, owner.getCurrentPosition());
    }
}
