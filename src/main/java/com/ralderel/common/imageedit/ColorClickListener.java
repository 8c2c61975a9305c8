package com.ralderel.common.imageedit;

import android.view.View;

/**
 * Opens the colour dialog; the chosen colour becomes the pen colour.
 */
final class ColorClickListener implements View.OnClickListener, ColorPickerDialog.OnColorChangedListener
{
    final ImageEditActivity activity;

    ColorClickListener(ImageEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        if (activity.colorDialog == null)
            activity.colorDialog = new ColorPickerDialog(activity, this, activity.graffitiView.getColor());
        activity.colorDialog.show();
    }

    @Override
    public final void colorChanged(int color)
    {
        activity.graffitiView.setColor(color);
    }
}
