/*
 * Shows the full-screen banner's duration minus the ticker's elapsed seconds, with an s suffix,
 * then advances the count, so each update shows one less.
 */
package com.quabevik.main;

final class CountdownTextUpdater implements Runnable {
    private CountdownTicker task;

    CountdownTextUpdater(CountdownTicker parent) {
        task = parent;
    }

    public final void run() {
        if (task.bannerAd.countDownView != null && task.bannerAd.bannerFull != null) {
            task.bannerAd.countDownView.setText(String.valueOf(task.bannerAd.bannerFull.getDuration() - task.secondsElapsed++)
                    + "s");
        }

    }
}
