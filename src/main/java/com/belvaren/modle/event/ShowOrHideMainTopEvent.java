/*
 * Carries one boolean, true to show; until it is set it stays false, which means hide.
 */
package com.belvaren.modle.event;

/**
 * Show (or hide) the main screen's top bar, as a list is dragged.
 */
public class ShowOrHideMainTopEvent {
    private boolean show;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
