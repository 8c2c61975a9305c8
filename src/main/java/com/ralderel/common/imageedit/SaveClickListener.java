package com.ralderel.common.imageedit;

import android.view.View;

final class SaveClickListener implements View.OnClickListener
{
    final ImageEditActivity activity;

    SaveClickListener(ImageEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        ImageEditActivity.saveAndFinish(activity);
    }
}
