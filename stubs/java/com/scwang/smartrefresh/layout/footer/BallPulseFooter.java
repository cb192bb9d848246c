/*
 * Stand-in for SmartRefreshLayout 1.0 (not served by a registry): a footer of three dots.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BallPulseFooter extends View implements RefreshFooter {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public BallPulseFooter(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#EF2B51"));
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle spinnerStyle) {
        this.spinnerStyle = spinnerStyle;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 6f;
        for (int i = -1; i <= 1; i++) {
            // Here the style only sets the size of the dots, while in the library it sets how the
            // footer moves in, and the dots pulse.
            canvas.drawCircle(getWidth() / 2f + i * 3 * r, getHeight() / 2f, spinnerStyle == SpinnerStyle.Scale ? r : r / 2, paint);
        }
    }
}
