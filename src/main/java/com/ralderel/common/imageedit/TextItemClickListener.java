package com.ralderel.common.imageedit;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A tap on a box starts editing it.
 */
final class TextItemClickListener implements View.OnClickListener
{
    final TextItem item;

    final ImageEditActivity activity;

    TextItemClickListener(TextItem item, ImageEditActivity activity)
    {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        item.input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(item.input, InputMethodManager.SHOW_IMPLICIT);
    }
}
