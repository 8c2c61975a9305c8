package com.ralderel.common.imageedit;

import android.view.View;

/**
 * A tap on the preview confirms the width and closes the dialog.
 */
final class PaintWidthClickListener implements View.OnClickListener
{
    final PaintWidthDialog dialog;

    PaintWidthClickListener(PaintWidthDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        if (dialog.listener != null)
            dialog.listener.onWidthChanged(dialog.width);
        dialog.dismiss();
    }
}
