/*
 * Mutable event holding one flag, false by default, read and set through accessors.
 */
package com.belvaren.utils;

public class StopVideoEvent {
    private boolean isnews = false;

    public boolean isIsnews() {
        return isnews;
    }

    public void setIsnews(boolean isnews) {
        this.isnews = isnews;
    }
}
