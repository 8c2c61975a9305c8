/*
 * Moves a text box by a drag offset while keeping the whole box on screen. The new edges are
 * clamped to the owning activity's screen size, then applied to both the input view and the item's
 * stored bounds, so later relayouts keep the box where it was dropped.
 */
package com.ralderel.common.imageedit;

import android.util.Log;

/**
 * 拖动文本框，位置限制在屏幕范围内 
 */
final class DragListener implements MoveListener
{
    final TextItem item;

    final ImageEditActivity activity;

    DragListener(TextItem item, ImageEditActivity activity)
    {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final void onMove(int offsetX, int offsetY)
    {
        Log.d(ImageEditActivity.TAG, "dx:" + offsetX + " dy:" + offsetY);
        // Each edge moves by the same offset, so the box never changes size.
        int left = this.item.input.getLeft() + offsetX;
        int top = this.item.input.getTop() + offsetY;
        int right = this.item.input.getRight() + offsetX;
        int bottom = this.item.input.getBottom() + offsetY;

        // The box is shifted back inside the screen as a whole, so its size stays the same.
        int width = right - left;
        int height = bottom - top;
        // Right is checked before left. For example, with screenWidth 1080, left 1000 and width
        // 150, right becomes 1150, so left becomes 930 and right 1080. A box wider than the screen
        // ends up with left at 0 and its right edge past the screen.
        if (right > this.item.activity.screenWidth)
            left = this.item.activity.screenWidth - width;
        if (left < 0)
            left = 0;
        right = left + width;
        if (bottom > this.item.activity.screenHeight)
            top = this.item.activity.screenHeight - height;
        if (top < 0)
            top = 0;
        bottom = top + height;
        this.item.input.layout(left, top, right, bottom);
        // The bounds are what ImageEditActivity.layoutTextItems re-applies, so skipping this
        // update would let the next layout pass snap the box back.
        if (this.item.bounds != null)
        {
            this.item.bounds.left = left;
            this.item.bounds.top = top;
            this.item.bounds.right = right;
            this.item.bounds.bottom = bottom;
        }
        TextItem.hideSoftInput(this.item);

    }
}
