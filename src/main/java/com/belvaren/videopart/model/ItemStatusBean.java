/*
 * One entry of CheckUpdateStatusBean's data list, with getters only. Progress is an int, and the
 * address stays null until it is set.
 */
package com.belvaren.videopart.model;

/**
 * One uploaded file's server transcode: its status, progress 0-100 and, when done, its address.
 */
public class ItemStatusBean {
    private int status;
    private int progress;
    private String videoUrl;

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
