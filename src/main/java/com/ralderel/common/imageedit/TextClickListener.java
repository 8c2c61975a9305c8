package com.ralderel.common.imageedit;

import android.view.View;

final class TextClickListener implements View.OnClickListener
{
    final ImageEditActivity activity;

    TextClickListener(ImageEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        ImageEditActivity.addTextItem(activity);
    }
}
