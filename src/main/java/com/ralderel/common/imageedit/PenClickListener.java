package com.ralderel.common.imageedit;

import android.view.View;

final class PenClickListener implements View.OnClickListener
{
    final ImageEditActivity activity;

    PenClickListener(ImageEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.graffitiView.usePen();
    }
}
