package com.ralderel.common.imageedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the pen: a line of the chosen width and colour across the view.
 */
public class PaintWidthView extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PaintWidthView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public final void setWidthAndColor(int width, int color)
    {
        paint.setStrokeWidth(width);
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float margin = Math.max(paint.getStrokeWidth(), 10);
        canvas.drawLine(margin, y, getWidth() - margin, y, paint);
    }
}
