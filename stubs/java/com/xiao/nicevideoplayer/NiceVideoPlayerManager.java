/*
 * Stand-in for NiceVideoPlayer's manager (com.xiao.nicevideoplayer, not served by a registry):
 * knows the one player that plays, so that starting another stops it and a screen can let it go.
 */
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
    private static NiceVideoPlayerManager instance;
    private NiceVideoPlayer current;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (instance == null) {
            instance = new NiceVideoPlayerManager();
        }
        return instance;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return current;
    }

    /** The player about to play; the one before it is released. */
    public void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (current != player) {
            releaseNiceVideoPlayer();
            current = player;
        }
    }

    public void releaseNiceVideoPlayer() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    /**
     * Whether the playing player takes the back press to leave full screen or a small window.
     * Players here show only in place, so it takes none.
     */
    public boolean onBackPressd() {
        return false;
    }
}
