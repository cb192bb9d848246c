/*
 * Stand-in for QMUI's progress bar (not served by a registry): a flat bar filled to
 * progress / max.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class QMUIProgressBar extends View {
    private final Paint track = new Paint();
    private final Paint bar = new Paint();
    private int maxValue = 100;
    private int progress;

    public QMUIProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.parseColor("#E0E0E0"));
        bar.setColor(Color.parseColor("#EF2B51"));
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // The bar jumps to the new value at once, while QMUI's setProgress animates to it.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), track);
        canvas.drawRect(0, 0, getWidth() * Math.min(progress, maxValue) / (float) maxValue, getHeight(), bar);
    }
}
