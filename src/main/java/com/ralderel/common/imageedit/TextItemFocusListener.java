package com.ralderel.common.imageedit;

import android.view.View;

final class TextItemFocusListener implements View.OnFocusChangeListener
{
    final TextItem item;

    final ImageEditActivity activity;

    TextItemFocusListener(TextItem item, ImageEditActivity activity)
    {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        item.focused = hasFocus;
        item.selected = hasFocus;
    }
}
