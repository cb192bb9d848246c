/*
 * Listener for video ad download, failure, preparation, playback and completion events.
 */
package com.xxx.banner;

public interface PlaybackCallback {
    void onDownloaded();

    void onLoadFail();

    void onPrepared();

    void onStart();

    void onPause();

    void onResume();

    void onCompletion();
}
