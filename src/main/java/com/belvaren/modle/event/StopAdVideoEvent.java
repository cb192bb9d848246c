/*
 * Carries one boolean, true to play; it defaults to false, which means stop.
 */
package com.belvaren.modle.event;

/**
 * Play (or stop) the banner ads' videos.
 */
public class StopAdVideoEvent {
    private boolean play;

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
