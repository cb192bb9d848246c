/*
 * Lets a VideoPlayer report each state change, passing itself so one listener can serve several
 * players.
 */
package com.xxx.banner;

/**
 * Told each state a VideoPlayer passes through (2 surface set, 3 prepared, 4 completed, 7 failed
 * call, 8 started, 9 paused, 10 error).
 */
public interface PlaybackListener {
    void onStateChanged(VideoPlayer player, int state);
}
