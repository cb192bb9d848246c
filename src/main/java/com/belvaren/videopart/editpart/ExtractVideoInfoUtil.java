/*
 * Wraps one MediaMetadataRetriever whose source is set when the object is built. Callers read the
 * length or frames, then call release once; the object is not meant for use after that.
 */
package com.belvaren.videopart.editpart;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Reads one clip: its length and the frame at a given time.
 */
public class ExtractVideoInfoUtil {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public ExtractVideoInfoUtil(String path) {
        retriever.setDataSource(path);
    }

    /** The clip's length in ms, as text. */
    public String getVideoLength() {
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /** The frame nearest the time in ms. */
    public Bitmap extractFrame(long timeMs) {
        // The time is multiplied by 1000 because getFrameAtTime takes microseconds;
        // OPTION_CLOSEST_SYNC returns the nearest sync frame, which can lie some way from the time
        // asked for.
        return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    public void release() {
        // Swallowing the exception lets release be called from a finally block without hiding the
        // error that reached it.
        try {
            retriever.release();
        } catch (Exception ignored) {
            // already released
        }
    }
}
