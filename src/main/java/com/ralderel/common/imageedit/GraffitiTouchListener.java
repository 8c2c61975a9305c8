package com.ralderel.common.imageedit;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the picture while a text box has focus only ends that box's editing; otherwise the
 * touch draws.
 */
final class GraffitiTouchListener implements View.OnTouchListener
{
    final ImageEditActivity activity;

    GraffitiTouchListener(ImageEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        TextItem item = ImageEditActivity.findFocusedItem(activity);
        if (item != null)
        {
            TextItem.hideSoftInput(item);
            item.input.clearFocus();
            item.focused = false;
            return true;
        }
        return false;
    }
}
