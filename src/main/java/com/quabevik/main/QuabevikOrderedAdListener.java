/*
 * Callback the ordered pre-roll rotation asks, once per play-through, what to do next.
 */
package com.quabevik.main;

/**
 * Asked when an ordered pre-roll has played through: 0 ends the rotation, 2 also tells the
 * banner's releaseHandle, anything else plays it again.
 */
public interface QuabevikOrderedAdListener {
    int OnOrderedFinishedListener();
}
