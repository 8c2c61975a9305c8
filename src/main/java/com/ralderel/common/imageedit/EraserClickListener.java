package com.ralderel.common.imageedit;

import android.view.View;

final class EraserClickListener implements View.OnClickListener
{
    final ImageEditActivity activity;

    EraserClickListener(ImageEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.graffitiView.useEraser();
    }
}
