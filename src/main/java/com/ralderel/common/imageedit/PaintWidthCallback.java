package com.ralderel.common.imageedit;

/**
 * Told the pen width chosen in a PaintWidthDialog.
 */
public interface PaintWidthCallback
{
    void onWidthChanged(int width);
}
