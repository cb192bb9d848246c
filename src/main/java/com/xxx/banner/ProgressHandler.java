/*
 * Handles the video player's progress messages on the looper of the thread that built it. It shows
 * arg1 in whole seconds on the time label. It fires each of five tracking URLs once, as arg1 falls
 * into bands measured against arg2. Unless the player is paused, it also puts the owner back into
 * its playing layout.
 */
package com.xxx.banner;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.xxx.device.EventReporter;

final class ProgressHandler extends Handler {
    private VideoAdView owner;

    ProgressHandler(VideoAdView videoAdView) {
        owner = videoAdView;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (owner.timeLabel != null) {
            // Integer division: an arg1 of 4999 is shown as "4 s".
            owner.timeLabel.setText(msg.arg1 / 1000 + " s");
        }

        // Tracking runs only with exactly five URLs. A URL already in reportedProgress is skipped,
        // so each one fires at most once per view.
        if (owner.adConfig.progressUrls != null && owner.adConfig.progressUrls.length == 5) {
            // Only the first matching branch is tested on each message. With arg2 at 20000, an
            // arg1 of 19500 picks slot 0, 800 picks slot 4, 4000 slot 3, 9000 slot 2, 12000 slot
            // 1, and 16000 picks none. When arg1 equals arg2, slot 0 is skipped and the later
            // tests decide.
            if (msg.arg2 - msg.arg1 < 1000 && msg.arg2 != msg.arg1) {
                if (!owner.reportedProgress.contains(owner.adConfig.progressUrls[0])) {
                    owner.progressQueue.add(owner.adConfig.progressUrls[0]);
                    EventReporter.getInstance().report(owner.progressQueue);
                    owner.progressQueue.clear();
                    owner.reportedProgress.add(owner.adConfig.progressUrls[0]);
                }
            } else if (msg.arg1 < 1000) {
                if (!owner.reportedProgress.contains(owner.adConfig.progressUrls[4])) {
                    owner.progressQueue.add(owner.adConfig.progressUrls[4]);
                    EventReporter.getInstance().report(owner.progressQueue);
                    owner.progressQueue.clear();
                    owner.reportedProgress.add(owner.adConfig.progressUrls[4]);
                }
            } else if (msg.arg1 < msg.arg2 / 4) {
                if (!owner.reportedProgress.contains(owner.adConfig.progressUrls[3])) {
                    owner.progressQueue.add(owner.adConfig.progressUrls[3]);
                    EventReporter.getInstance().report(owner.progressQueue);
                    owner.progressQueue.clear();
                    owner.reportedProgress.add(owner.adConfig.progressUrls[3]);
                }
            } else if (msg.arg1 < msg.arg2 / 2) {
                if (!owner.reportedProgress.contains(owner.adConfig.progressUrls[2])) {
                    owner.progressQueue.add(owner.adConfig.progressUrls[2]);
                    EventReporter.getInstance().report(owner.progressQueue);
                    owner.progressQueue.clear();
                    owner.reportedProgress.add(owner.adConfig.progressUrls[2]);
                }
            } else if (msg.arg1 < (msg.arg2 * 3) / 4) {
                if (!owner.reportedProgress.contains(owner.adConfig.progressUrls[1])) {
                    owner.progressQueue.add(owner.adConfig.progressUrls[1]);
                    EventReporter.getInstance().report(owner.progressQueue);
                    owner.progressQueue.clear();
                    owner.reportedProgress.add(owner.adConfig.progressUrls[1]);
                }
            }
        }
        // postInvalidate may be called from any thread; it requests a redraw.
        owner.postInvalidate();
        // Resets the view on every message while the player is not paused.
        if (!owner.isPaused()) {
            owner.playIcon.setVisibility(View.INVISIBLE);
            owner.resetView();
        }
    }
}
