/*
 * Control surface a host app gets for a banner's video; VideoAdView implements it and AdBannerView
 * hands it out through getVideoController.
 */
package com.quabevik.main;

/**
 * What a host app can do with a banner's video: bind it (init), mute, pause, resume, restart,
 * remove it, set its volume.
 */
public interface QuabevikVideoController {
    boolean init();

    boolean isControlAvailable();

    void muteAudio();

    void unmuteAudio();

    void pauseVideo();

    void resumeVideo();

    void restartVideo();

    void removeVideo();

    void setVolume(int volume);
}
