/*
 * Stand-in for SmartRefreshHeader's MaterialHeader (not served by a registry): a round spinner
 * mark shown while the content refreshes.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialHeader(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#546ECB"));
    }

    /** The wave behind the spinner; this stand-in draws none either way. */
    public MaterialHeader setShowBezierWave(boolean show) {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub draws a still dot, while the library's header spins a progress ring.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getHeight() / 4f, paint);
    }
}
