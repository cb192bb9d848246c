/*
 * Plain data for one banner, filled from the JSON's public fields. solution has no setter and is
 * package-private; AdBox.parse sets it once parsing is done.
 */
package com.xxx.model;

/**
 * One banner of an ad box: a picture, a video (video) or a page (htmlUrl), shown for duration
 * seconds, opening clickUrl when tapped.
 */
public class AdConfig {
    public int id;
    public int duration;
    public String title;
    public String imageUrl;
    /** The cached picture's file name in the slot's cache folder. */
    public String fileName;
    public String htmlUrl;
    public String clickUrl;
    public VideoConfig video;
    public int showCount;
    Solution solution;

    public int getId() {
        return id;
    }

    public int getDuration() {
        return duration;
    }

    /** The solution this banner was served in. */
    public Solution getSolution() {
        return solution;
    }
}
