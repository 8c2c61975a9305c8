package com.ralderel.common.ui;

import android.content.DialogInterface;

final class ConfirmExitListener implements DialogInterface.OnClickListener {
    final BaseGlobal global;

    ConfirmExitListener(BaseGlobal global) {
        this.global = global;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        global.requestExit();
    }
}
