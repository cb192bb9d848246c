/*
 * Adds nothing to ViewPager; it has only the attribute constructor, so it is built from layout
 * XML.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of a channel's top picture carousel.
 */
public class TopPicViewPager extends ViewPager {

    public TopPicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
