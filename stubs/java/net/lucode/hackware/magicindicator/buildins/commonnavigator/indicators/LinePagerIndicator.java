/*
 * Stand-in for MagicIndicator's LinePagerIndicator (not served by a registry): a rounded line at
 * the bottom of the tab strip, centred under the chosen title, as wide as the title or, in
 * MODE_EXACTLY, as the line width set.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;
    private int mode;
    private View title;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setColors(Integer... colors) {
        // Only the first colour is used; the library blends the colours as the pager moves.
        paint.setColor(colors[0]);
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onPageSelected(View title) {
        this.title = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (title == null) {
            return;
        }
        // All other modes take the whole title width; the library's wrap-content mode fits the
        // text.
        float width = mode == MODE_EXACTLY ? lineWidth : title.getWidth();
        float center = title.getLeft() + title.getWidth() / 2f;
        canvas.drawRoundRect(new RectF(center - width / 2, getHeight() - lineHeight, center + width / 2, getHeight()),
                roundRadius, roundRadius, paint);
    }
}
