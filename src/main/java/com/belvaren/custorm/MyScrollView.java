/*
 * Adds nothing to ScrollView; it has only the attribute constructor, so it is meant to be inflated
 * from a layout.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling panel of a search screen's history.
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
