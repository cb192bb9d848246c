/*
 * Flips the owner's mute flag on a tap and applies it, but only while a media player exists and is
 * playing; otherwise the tap does nothing.
 */
package com.xxx.banner;

import android.view.View;

final class MuteToggleListener implements View.OnClickListener {
    private VideoAdView owner;

    MuteToggleListener(VideoAdView videoAdView) {
        owner = videoAdView;
    }

    @Override
    public final void onClick(View v) {
        if (owner.player.getMediaPlayer() != null && owner.player.isPlaying()) {
            owner.muted = !owner.muted;
            owner.applyMute();
        }
    }
}
