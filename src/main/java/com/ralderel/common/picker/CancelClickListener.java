package com.ralderel.common.picker;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final BaseSelectDialog dialog;

    CancelClickListener(BaseSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.closeDialog();
    }
}
