package com.ralderel.common.picker;

import android.view.View;

/**
 * OK button of a BaseSelectDialog's button panel.
 */
final class DialogOkListener implements View.OnClickListener {
    final BaseSelectDialog dialog;

    DialogOkListener(BaseSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.onConfirm();
    }
}
