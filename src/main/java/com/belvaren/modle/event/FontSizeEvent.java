/*
 * Carries one int size, 0 until set; NewsItemListViewAdapter treats 0 as keeping the layout's own
 * size.
 */
package com.belvaren.modle.event;

/**
 * The news lists' new title font size, in sp.
 */
public class FontSizeEvent {
    private int fontSize;

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
