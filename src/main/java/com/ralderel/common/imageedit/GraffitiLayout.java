package com.ralderel.common.imageedit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the drawing view and the text boxes; after each layout pass the boxes are put back where
 * the user placed them.
 */
public class GraffitiLayout extends FrameLayout
{
    private LayoutListener layoutListener;

    public GraffitiLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    final void setLayoutListener(LayoutListener listener)
    {
        this.layoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutListener != null)
            layoutListener.onLayout();
    }
}
