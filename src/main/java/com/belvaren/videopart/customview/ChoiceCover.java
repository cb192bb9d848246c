/*
 * Draws a square outline whose side equals the view's height and lets a sideways drag move it
 * between the view's two ends. Each move shifts the square by the finger's travel since the
 * previous event, clamps it, redraws and sends the new edges to OnScrollBorderListener. Lifting
 * the finger calls onScrollStateChange so the listener can act on the final place.
 */
package com.belvaren.videopart.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A square frame over the strip of frames that the user drags sideways to choose the cover's
 * place. While dragging it reports the frame's left and right edge in pixels.
 */
public class ChoiceCover extends View {
    private final Paint paint = new Paint();
    /**
     * The square's left edge in pixels, kept between 0 and width minus height.
     */
    private float left;
    private float lastX;
    private OnScrollBorderListener listener;

    public ChoiceCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke of 6 is why onDraw insets the square by 3, half the stroke, so the whole
        // outline stays inside the view.
        paint.setStrokeWidth(6);
        paint.setColor(Color.parseColor("#ff6160"));
    }

    public void setOnScrollBorderListener(OnScrollBorderListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(left + 3, 3, left + getHeight() - 3, getHeight() - 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Returning true on down claims the gesture, so the move and up events that follow
                // come to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: width 600 and height 100 keep left within 0..500, so at left 480 a move
                // of +50 stops at 500, not 530.
                left = Math.max(0, Math.min(getWidth() - getHeight(), left + event.getX() - lastX));
                lastX = event.getX();
                invalidate();
                if (listener != null) {
                    // The end passed is always start plus the view's height.
                    listener.OnScrollBorder(left, left + getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onScrollStateChange();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnScrollBorderListener {
        void OnScrollBorder(float start, float end);

        void onScrollStateChange();
    }
}
