package com.ralderel.common.imageedit;

/**
 * Called by GraffitiLayout after it has laid out its children.
 */
final class LayoutListener
{
    final ImageEditActivity activity;

    LayoutListener(ImageEditActivity activity)
    {
        this.activity = activity;
    }

    final void onLayout()
    {
        ImageEditActivity.layoutTextItems(activity);
    }
}
