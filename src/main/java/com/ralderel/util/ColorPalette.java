/*
 * Hands out colours from a fixed twelve-entry list by index, wrapping around so that any index
 * maps to some entry.
 */
package com.ralderel.util;

import android.graphics.Color;

public final class ColorPalette {
    private int colorCount = 0;
    private int[] palette = new int[]{Color.rgb(232, 59, 104), Color.rgb(245, 185, 53), Color.rgb(125, 221, 33), Color.rgb(232, 59, 104), Color.rgb(42, 117, 0), Color.rgb(232, 59, 104), Color.rgb(160, 105, 224), Color.rgb(245, 108, 64), Color.rgb(126, 67, 69), Color.rgb(57, 165, 255), Color.rgb(246, 107, 66), Color.rgb(245, 186, 53)};

    public ColorPalette() {
        this.colorCount = this.palette.length;
    }

    public final int colorAt(int colorIndex) {
        int i = 0;
        // A negative index falls back to the first entry; other indexes wrap, e.g. 13 % 12 = 1
        // gives the second colour.
        if (colorIndex >= 0) {
            i = colorIndex;
        }
        return this.palette[i % this.colorCount];
    }
}
