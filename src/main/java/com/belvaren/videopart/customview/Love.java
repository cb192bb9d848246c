/*
 * Gives every touch to a GestureDetector. On a double tap it draws a filled circle at the tap
 * point, clears the circle 600 ms later and calls the listener's doclick. An x of -1 means there
 * is nothing to draw.
 */
package com.belvaren.videopart.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A layer over a video page that answers a double tap: it marks the spot for a moment and tells
 * its listener.
 */
public class Love extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private listener mListener;
    private float x = -1, y = -1;

    public interface listener {
        void doclick();
    }

    public Love(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#EF2B51"));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is needed for the detector to get the rest of the
                // gesture, because onTouchEvent passes back the detector's result; without it no
                // double tap would be seen.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                x = e.getX();
                y = e.getY();
                invalidate();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting x alone is enough, because onDraw checks only x.
                        x = -1;
                        invalidate();
                    }
                }, 600);
                if (mListener != null) {
                    mListener.doclick();
                }
                return true;
            }
        });
    }

    public void setListener(listener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (x >= 0) {
            // The radius is 40 density-independent pixels: 120 px at density 3.
            canvas.drawCircle(x, y, 40 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
