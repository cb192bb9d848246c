/*
 * Adds the owner's time label at the top right of the video area as a square one button in size.
 * The label is first offset past the gap around the video. It then moves one button further left
 * for the extra right-side button and for each mute, play or fullscreen control placed at position
 * 1.
 */
package com.xxx.banner;

import android.view.Gravity;
import android.widget.FrameLayout;

final class LabelLayoutRunnable implements Runnable {
    private VideoAdView owner;

    LabelLayoutRunnable(VideoAdView videoAdView) {
        owner = videoAdView;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams labelParams = (FrameLayout.LayoutParams) owner.player.getView().getLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(owner.buttonSize, owner.buttonSize);
        // Example: with an owner 600 px high and a video 540 px high, topMargin is 30. Otherwise
        // the horizontal gap is halved into rightMargin.
        if (owner.getHeight() > labelParams.height) {
            params.topMargin = (owner.getHeight() - labelParams.height) / 2;
        } else {
            params.rightMargin = (owner.getWidth() - labelParams.width) / 2;
        }
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        if (owner.adConfig.hasRightButton) {
            params.rightMargin += owner.buttonSize;
        }
        if (owner.adConfig.mutePosition == 1) {
            params.rightMargin += owner.buttonSize;
        }
        if (owner.adConfig.playPosition == 1) {
            params.rightMargin += owner.buttonSize;
        }
        if (owner.adConfig.fullscreenPosition == 1) {
            params.rightMargin += owner.buttonSize;
        }
        owner.addView(owner.timeLabel, params);
    }
}
