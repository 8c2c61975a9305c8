package com.ralderel.common.imageedit;

import android.view.View;

final class UndoClickListener implements View.OnClickListener
{
    final ImageEditActivity activity;

    UndoClickListener(ImageEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.graffitiView.undo();
    }
}
