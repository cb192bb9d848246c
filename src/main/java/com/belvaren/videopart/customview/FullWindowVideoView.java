/*
 * Measures itself without regard to the video's own size. If setMeasure has given a positive width
 * and height, those are used as they are. Otherwise getDefaultSize(0, spec) takes the size offered
 * by an exact or at-most spec, and 0 when the spec is unspecified.
 */
package com.belvaren.videopart.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills the space it is given, or takes the size last set by setMeasure.
 */
public class FullWindowVideoView extends VideoView {
    private int measureWidth;
    private int measureHeight;

    public FullWindowVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMeasure(int width, int height) {
        this.measureWidth = width;
        this.measureHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both values must be above 0; a single 0, such as setMeasure(0, 300), falls back to the
        // parent's size. A new size is only read at the next measure pass.
        if (measureWidth > 0 && measureHeight > 0) {
            setMeasuredDimension(measureWidth, measureHeight);
        } else {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        }
    }
}
