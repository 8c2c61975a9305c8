package com.ralderel.common.imageedit;

import android.view.View;

/**
 * Opens the pen width dialog with the current colour and width.
 */
final class WidthClickListener implements View.OnClickListener, PaintWidthCallback
{
    final ImageEditActivity activity;

    WidthClickListener(ImageEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        int color = activity.graffitiView.getColor();
        int width = activity.graffitiView.getPenWidth();
        if (activity.paintWidthDialog == null)
            activity.paintWidthDialog = new PaintWidthDialog(activity, color, width, "画笔粗细", this);
        activity.paintWidthDialog.setValues(width, color);
        activity.paintWidthDialog.show();
    }

    @Override
    public final void onWidthChanged(int width)
    {
        activity.graffitiView.setPenWidth(width);
    }
}
