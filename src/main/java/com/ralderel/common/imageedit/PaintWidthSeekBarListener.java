package com.ralderel.common.imageedit;

import android.widget.SeekBar;

/**
 * Moving the bar updates the width, its number and the preview.
 */
final class PaintWidthSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final PaintWidthDialog dialog;

    PaintWidthSeekBarListener(PaintWidthDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // A pen needs at least one pixel.
        dialog.width = Math.max(1, progress);
        dialog.valueText.setText(String.valueOf(dialog.width));
        dialog.widthView.setWidthAndColor(dialog.width, dialog.color);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
