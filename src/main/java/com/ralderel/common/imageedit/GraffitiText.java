package com.ralderel.common.imageedit;

import android.graphics.Rect;

/**
 * A text box that GraffitiViewExt can draw into the picture.
 */
interface GraffitiText
{
    String getText();

    void setOffset(int offsetX, int offsetY);

    Rect getBounds();

    float getTextSize();

    int getTextColor();

    Rect getDisplayRect();
}
