package com.ralderel.common.imageedit;

import android.view.View;

final class ClearClickListener implements View.OnClickListener
{
    final ImageEditActivity activity;

    ClearClickListener(ImageEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        ImageEditActivity.clearAll(activity);
    }
}
