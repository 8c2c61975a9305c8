package com.ralderel.common.imageedit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.ralderel.common.view.GraffitiView;

import java.util.List;

/**
 * Drawing pad of the image editor: adds undo, an eraser, pen colours and drawing the text boxes
 * into the picture.
 */
public class GraffitiViewExt extends GraffitiView
{
    private int penColor = Color.RED;

    public GraffitiViewExt(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setColor(penColor);
    }

    /** Removes all strokes; the picture being edited stays. */
    @Override
    public void clear()
    {
        super.clear();
        restore();
    }

    /** Removes the last stroke. */
    public final void undo()
    {
        if (!paths.isEmpty())
        {
            paths.remove(paths.size() - 1);
            paints.remove(paints.size() - 1);
            redrawLayer();
        }
    }

    /** Draws with the pen colour again after the eraser. */
    public final void usePen()
    {
        paint.setXfermode(null);
        paint.setColor(penColor);
    }

    /** Strokes clear what was drawn before; the picture underneath stays. */
    public final void useEraser()
    {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public final void setColor(int color)
    {
        penColor = color;
        usePen();
    }

    public final int getColor()
    {
        return penColor;
    }

    public final int getPenWidth()
    {
        return Math.round(paint.getStrokeWidth());
    }

    /** Writes the text of each box into the stroke layer, where the box shows over this view. */
    public final void drawTextItems(List items)
    {
        ensureLayer();
        for (int i = 0; i < items.size(); i++)
        {
            GraffitiText item = (GraffitiText) items.get(i);
            String text = item.getText();
            if (text == null || text.length() == 0)
                continue;
            item.setOffset(getLeft(), getTop());
            Rect rect = item.getDisplayRect();
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(item.getTextSize());
            textPaint.setColor(item.getTextColor());
            StaticLayout textLayout = new StaticLayout(text, textPaint, Math.max(rect.width(), 1),
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            layerCanvas.save();
            layerCanvas.translate(rect.left, rect.top);
            textLayout.draw(layerCanvas);
            layerCanvas.restore();
        }
        invalidate();
    }
}
