/*
 * Runs a background rotation loop that decides when the banner shows its next ad and passes view
 * work to the UI thread. Each pass checks visibility, focus and screen state, counts delayTime
 * down by 200 ms, and at zero picks the next AdConfig from the banner's queued list or from the ad
 * box's solutions in turn. The first banner goes to FirstBannerHandler; later ones go through
 * ShowNextBannerTask, which reads the nextBanner field, calls createBannerView and messages
 * ViewSwitchHandler. Indices, counters and timers live on the shared banner object, which both
 * threads read and write.
 */
package com.quabevik.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.xxx.banner.AdBannerView;
import com.xxx.banner.VideoAdView;
import com.xxx.model.AdBox;
import com.xxx.model.AdConfig;
import com.xxx.model.Solution;

import java.util.ArrayList;
import java.util.HashMap;

final class BannerRefreshThread implements Runnable {
    final QuabevikBannerAd bannerAd;
    /**
     * Cleared by stop(), by an ordered-finish answer of 0 or 2, by an exception, or when an
     * initialised banner is detached; the thread then ends.
     */
    private boolean running;
    /**
     * Counts picks that found no banner; it is reset only when it reaches the solution count.
     */
    private int failedSolutions;
    private ArrayList<Integer> pendingIndices;
    private Handler uiHandler;
    private Thread thread;
    /**
     * The banner for a switch after the first; ShowNextBannerTask reads it on the UI thread, so it
     * is set before that task is posted.
     */
    AdConfig nextBanner;
    AdBannerView currentView;
    /**
     * Set when VideoVisibilityTask sees zero visibility and cleared on resume, so each drop to
     * zero notifies the video once.
     */
    boolean videoPausedByVisibility;
    Handler viewHandler;
    AdBox adBox;

    public BannerRefreshThread(QuabevikBannerAd parent, AdBox adBox) {
        bannerAd = parent;
        running = false;
        failedSolutions = 0;
        pendingIndices = new ArrayList<>();
        uiHandler = new FirstBannerHandler(this);
        viewHandler = new ViewSwitchHandler(this);
        this.adBox = adBox;
        // A fresh view cache for each rotation, so createBannerView builds new views instead of
        // reusing views from an earlier ad box.
        parent.bannerViewHash = new HashMap<>();
        // Must be true before start(), or run() would skip its loop and return at once.
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Durations are in seconds; e.g. 5 gives 5000 ms.
     */
    private static long toDelayMillis(AdConfig banner) {
        return banner.getDuration() * 1000;
    }

    /**
     * Picks a queued banner from bannerList first, then the next banner of the solution at
     * solutionIndex, moving on to later solutions when one is exhausted, and falls back to the
     * default banner. Returns null without an ad box, or once failed picks reach the solution
     * count.
     */
    private AdConfig pickNextBanner() {
        if (adBox == null) {
            return null;
        } else {
            Solution currentSolution = adBox.getSolution(bannerAd.solutionIndex);
            if (bannerAd.bannerList.size() > 0) {
                return bannerAd.bannerList.pollFirst();
            } else {
                AdConfig nextBanner;
                if (currentSolution != null) {
                    currentSolution.prepare(bannerAd.getContext(), bannerAd.mCID);

                    while (true) {
                        // An exhausted solution moves the index on; past the last solution the
                        // index wraps to 0, and the exhausted solution then yields the default
                        // banner.
                        if (!currentSolution.hasNext()) {
                            ++bannerAd.solutionIndex;
                            if (bannerAd.solutionIndex < adBox.getSolutions().size()) {
                                currentSolution = adBox.getSolution(bannerAd.solutionIndex);
                                continue;
                            }

                            bannerAd.solutionIndex = 0;
                        }

                        if (currentSolution.hasNext()) {
                            nextBanner = currentSolution.next();
                            currentSolution.advance();
                        } else {
                            nextBanner = adBox.getDefaultBanner();
                        }

                        // Advanced after every pick, so successive calls take turns across
                        // solutions.
                        ++bannerAd.solutionIndex;
                        // A null pick records the solution id, wraps the index and retries
                        // recursively, until failures reach the solution count; e.g. with 2
                        // solutions, the second failure since the last reset returns null.
                        if (nextBanner == null) {
                            pendingIndices.add(currentSolution.getId());
                            ++failedSolutions;
                            int solutionCount = adBox.getSolutions().size();
                            if (bannerAd.solutionIndex >= solutionCount) {
                                bannerAd.solutionIndex = 0;
                            }

                            if (failedSolutions >= solutionCount) {
                                failedSolutions = 0;
                                return null;
                            } else {
                                nextBanner = pickNextBanner();
                            }
                        }

                        // This is the size of the solution iterated in this call, even when the
                        // banner came from recursion or is the default.
                        bannerAd.curBannerCount = currentSolution.getBanners().size();
                        return nextBanner;
                    }
                } else {
                    // With no solution at the index, the index resets and the default banner
                    // counts as a one-banner solution.
                    bannerAd.solutionIndex = 0;
                    nextBanner = adBox.getDefaultBanner();
                    bannerAd.curBannerCount = 1;
                    return nextBanner;
                }
            }
        }
    }

    /**
     * Returns an added view for the banner, or null when the banner is null, all three cached
     * slots are in use, or an exception occurs. A slot under the id, id+"copy" or "copy"+id is
     * free when it is absent or has a negative currentIndex. Adding a view bumps the ad's
     * showCount and its solution's impressions before solutionLog.
     */
    final AdBannerView createBannerView(AdConfig banner) {
        if (banner == null) {
            return null;
        } else {
            AdBannerView bannerView;
            boolean shouldAdd;
            try {
                // a banner may be shown by up to three cached views: the original and two copies
                shouldAdd = false;
                bannerView = bannerAd.bannerViewHash.get("" + banner.getId());
                if (bannerView != null) {
                    if (bannerView.currentIndex < 0) {
                        shouldAdd = true;
                    } else {
                        bannerView = bannerAd.bannerViewHash.get(banner.getId() + "copy");
                        if (bannerView == null) {
                            bannerView = new AdBannerView(bannerAd.getCurrentContext(), banner, bannerAd.mCID, bannerAd);
                            bannerView.bindClickListener(bannerAd.bannerOnClickListener, adBox.getClickParams());
                            bannerAd.bannerViewHash.put(banner.getId() + "copy", bannerView);
                            shouldAdd = true;
                        } else if (bannerView.currentIndex < 0) {
                            shouldAdd = true;
                        } else {
                            bannerView = bannerAd.bannerViewHash.get("copy" + banner.getId());
                            if (bannerView == null) {
                                bannerView = new AdBannerView(bannerAd.getCurrentContext(), banner, bannerAd.mCID, bannerAd);
                                bannerView.bindClickListener(bannerAd.bannerOnClickListener, adBox.getClickParams());
                                bannerAd.bannerViewHash.put("copy" + banner.getId(), bannerView);
                                shouldAdd = true;
                            } else if (bannerView.currentIndex < 0) {
                                shouldAdd = true;
                            }
                        }
                    }
                } else {
                    bannerView = new AdBannerView(bannerAd.getCurrentContext(), banner, bannerAd.mCID, bannerAd);
                    bannerView.bindClickListener(bannerAd.bannerOnClickListener, adBox.getClickParams());
                    bannerAd.bannerViewHash.put("" + banner.getId(), bannerView);
                    shouldAdd = true;
                }

                bannerView.setListener(bannerAd);
                if (shouldAdd) {
                    // Setting currentIndex to 0 reserves this slot, so the same banner shown again
                    // before the slot is freed takes the next copy.
                    bannerView.currentIndex = 0;
                    bannerAd.addView(bannerView, bannerAd.getChildCount());
                    bannerView.getAdData().showCount++;
                    Solution solutionCursor = bannerView.getAdData().getSolution();
                    ++solutionCursor.impressions;
                    ++solutionCursor.totalImpressions;
                    bannerAd.solutionLog(solutionCursor);
                    return bannerView;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Clears the flag first so the loop exits after the interrupted sleep; a second call only
     * repeats these writes.
     */
    public final void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
        }

        thread = null;
    }

    /**
     * The outer loop returns as soon as the inner one ends, so a stopped rotation never resumes; a
     * new instance is needed.
     */
    public final void run() {
        while (true) {
            while (running) {
                try {
                    // In the background the loop only sleeps 1000 ms and checks again.
                    if (bannerAd.isApplicationBroughtToBackground()) {
                        bannerAd.sleep(1000L);
                    } else {
                        // Before the first visible pass, focus is assumed so the focus check
                        // cannot block startup.
                        if (!bannerAd.isInit) {
                            bannerAd.isFocused = true;
                        }

                        // With preload on, nothing runs until the ready callback has come.
                        if (bannerAd.getWindowVisibility() != View.GONE && (!bannerAd.preload || bannerAd.isReadyCallback)
                                && bannerAd.isFocused && bannerAd.isScreenOn()) {
                            bannerAd.isInit = true;
                            int visibilityPercent = bannerAd.getVisiblilityPercents();
                            // canPV is set once visibility exceeds the box threshold, unless
                            // impressions are manual.
                            if (bannerAd.mAdbox != null && bannerAd.mAdbox.getVisibilityThreshold() < visibilityPercent && !bannerAd.isManualImpression) {
                                bannerAd.canPV = true;
                            }

                            AdBannerView currentView;
                            // With auto-pause on, other video children are paused, and the first
                            // VideoAdView of the current view gets the percent as its volume and a
                            // VideoVisibilityTask.
                            if (bannerAd.isCheckVideoShow) {
                                currentView = (AdBannerView) bannerAd.getCurrentView();
                                if (currentView != null && bannerAd.mAutoPause) {
                                    int childCount = bannerAd.getChildCount();

                                    for (int viewCount = 0; viewCount < childCount; ++viewCount) {
                                        AdBannerView child = (AdBannerView) bannerAd.getChildAt(viewCount);
                                        if (child.hasVideo && !currentView.equals(child)) {
                                            child.getVideoController().pauseVideo();
                                        }
                                    }

                                    int subviewCount = currentView.getChildCount();

                                    for (int index = 0; index < subviewCount; index++) {
                                        View subview = currentView.getChildAt(index);
                                        if (subview instanceof VideoAdView) {
                                            VideoAdView videoView = (VideoAdView) subview;
                                            videoView.volumePercent = visibilityPercent;
                                            ((Activity) bannerAd.getCurrentContext()).runOnUiThread(new VideoVisibilityTask(this, visibilityPercent, videoView));
                                            break;
                                        }
                                    }
                                }
                            }

                            // Countdown and switching run only while the banner is shown or
                            // already counted as viewable.
                            if (bannerAd.isShown() || bannerAd.canPV) {
                                if (bannerAd.delayTime > 0L) {
                                    currentView = (AdBannerView) bannerAd.getCurrentView();
                                    if (currentView != null) {
                                        ((Activity) bannerAd.getCurrentContext()).runOnUiThread(new CountdownLabelTask(this, currentView));
                                    }
                                }

                                if (bannerAd.delayTime <= 0L) {
                                    View shownView = bannerAd.getCurrentView();
                                    // Once playCount equals orderedCount or the box's banner
                                    // count, the listener decides: 0 stops at once, 2 posts to
                                    // releaseHandle and stops after this pass, and any other value
                                    // continues with playCount reset to 0.
                                    if (bannerAd.mAdbox.orderedCount > 0 && bannerAd.mOrderedAdListener != null) {
                                        askListener:
                                        {
                                            if (bannerAd.playCount != bannerAd.mAdbox.orderedCount) {
                                                int bannerCount = adBox.getBanners().size();
                                                if (bannerAd.playCount != bannerCount) {
                                                    break askListener;
                                                }
                                            }

                                            switch (bannerAd.mOrderedAdListener.OnOrderedFinishedListener()) {
                                                case 0:
                                                    running = false;
                                                    return;
                                                case 2:
                                                    bannerAd.releaseHandle.obtainMessage().sendToTarget();
                                                    running = false;
                                                    break;
                                            }

                                            bannerAd.playCount = 0;
                                        }
                                    }

                                    // The first banner goes to FirstBannerHandler, and intval
                                    // holds the rest of the box time; e.g. a 15 s box and a 5 s
                                    // banner give delayTime 5000 and intval 10000.
                                    if (shownView == null) {
                                        AdConfig nextBanner = pickNextBanner();
                                        if (nextBanner != null) {
                                            Message message = new Message();
                                            message.obj = nextBanner;
                                            uiHandler.sendMessage(message);
                                            bannerAd.delayTime = toDelayMillis(nextBanner);
                                            ++bannerAd.playCount;
                                            bannerAd.intval = adBox.getTotalSeconds() * 1000 - bannerAd.delayTime;
                                        }
                                    } else {
                                        // Each later banner lowers intval by its own time, so
                                        // 10000 becomes 5000 after another 5 s banner.
                                        nextBanner = pickNextBanner();
                                        if (nextBanner != null) {
                                            ((Activity) bannerAd.getCurrentContext()).runOnUiThread(new ShowNextBannerTask(this, shownView));
                                            bannerAd.delayTime = toDelayMillis(this.nextBanner);
                                            ++bannerAd.playCount;
                                            bannerAd.intval -= bannerAd.delayTime;
                                        }
                                    }
                                }
                            }

                            // While viewable with impressionStatus 1, show time is logged on every
                            // pass.
                            if (bannerAd.canPV && bannerAd.impressionStatus == 1) {
                                currentView = (AdBannerView) bannerAd.getCurrentView();
                                // None yet while a reloaded box's first banner is on its way.
                                if (currentView != null) {
                                    bannerAd.putLogToShowTimeHashMap(currentView.getAdData());
                                }
                            }

                            // Fires on every pass while fully visible, not once.
                            if (visibilityPercent == 100 && bannerAd.mVisiblilityPercentsCallback != null) {
                                bannerAd.mVisiblilityPercentsCallback.sendEmptyMessage(0);
                            }

                            // A 5000 ms banner switches after 25 passes of at least 200 ms each.
                            if (bannerAd.delayTime > 0L) {
                                bannerAd.sleep(200L);
                                bannerAd.delayTime -= 200L;
                            }
                        } else {
                            // An initialised banner that is detached ends the loop; one never
                            // initialised keeps polling every 200 ms.
                            if (bannerAd.isInit && !bannerAd.isAttachedFromWindow) {
                                running = false;
                            }

                            bannerAd.sleep(200L);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    running = false;
                }
            }

            return;
        }
    }
}
