package com.ralderel.common.ui;

import android.content.DialogInterface;

final class CancelExitListener implements DialogInterface.OnClickListener {
    final BaseGlobal global;

    CancelExitListener(BaseGlobal global) {
        this.global = global;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
