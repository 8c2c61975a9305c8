package com.ralderel.common.imageedit;

import android.view.View;

/**
 * The box grows with its text (never below 150x100 nor past the screen) and is laid out again.
 */
final class TextItemChangeListener implements TextInputRect.ChangeListener
{
    final TextItem item;

    final ImageEditActivity activity;

    TextItemChangeListener(TextItem item, ImageEditActivity activity)
    {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(TextInputRect input)
    {
        if (item.bounds == null)
            return;
        input.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        item.bounds.right = Math.min(activity.screenWidth, item.bounds.left + Math.max(150, input.getMeasuredWidth()));
        item.bounds.bottom = Math.min(activity.screenHeight, item.bounds.top + Math.max(100, input.getMeasuredHeight()));
        input.layout(item.bounds.left, item.bounds.top, item.bounds.right, item.bounds.bottom);
    }
}
