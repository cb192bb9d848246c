/*
 * Plain data filled from the ad server's JSON. Any field the JSON leaves out keeps its initial
 * value, so volume and the play, mute and fullscreen positions default to -1 (full volume, no
 * control shown) and the label to white.
 */
package com.xxx.model;

import android.graphics.Color;

/**
 * A video creative as the ad server describes it: where it is, how it loads, plays and ends, where
 * its controls sit (corner 0-3, -1 none) and the five progress-tracking URLs.
 */
public class VideoConfig {
    public String videoUrl;
    public String fileName;
    public String title;
    public String slot;
    /** 0 SurfaceView, anything else TextureView. */
    public int mode;
    public int loadMode;
    public int displayMode;
    public int labelMode;
    public String labelColor = "#ffffff";
    /** -1 full volume, 0 muted, else percent. */
    public int volume = -1;
    public int startPosition;
    public int playPosition = -1;
    public int mutePosition = -1;
    public int fullscreenPosition = -1;
    public int fullscreenMode;
    public boolean hasRightButton;
    public int controlsMode;
    public int controlsType;
    public int backgroundMode;
    public int replayMode;
    public int pauseMode;
    public int completionMode;
    /** start, three quarters left, half left, a quarter left, last second. */
    public String[] progressUrls;

    public int getLabelColor() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
        // labelColor must be a color it knows, such as the default #ffffff.
        return Color.parseColor(labelColor);
    }
}
