package com.ralderel.common.imageedit;

/**
 * Told when a TextInputRect is dragged by (dx, dy) pixels.
 */
interface MoveListener
{
    void onMove(int dx, int dy);
}
