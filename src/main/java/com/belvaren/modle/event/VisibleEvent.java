package com.belvaren.modle.event;

/**
 * A list page has become visible.
 */
public class VisibleEvent {
}
