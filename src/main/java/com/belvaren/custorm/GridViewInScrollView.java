/*
 * Measures the grid with a very large AT_MOST height, so GridView sizes itself to fit every row
 * instead of scrolling. Integer.MAX_VALUE >> 2 keeps that value inside the bits a MeasureSpec
 * reserves for size, clear of its two mode bits.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView inside a ScrollView: measured at the height of all its rows, so the scroll view
 * scrolls it as a whole.
 */
public class GridViewInScrollView extends GridView {

    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
