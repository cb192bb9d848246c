/*
 * Filled by ExtractFrameWorkThread and carried as the obj of its handler messages.
 */
package com.belvaren.videopart.editpart;

/**
 * One frame taken from a clip: the picture file it was saved to and its time in ms.
 */
public class VideoEditInfo {
    public String path;
    public long time;
}
