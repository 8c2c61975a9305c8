/*
 * Cancel button of the optional update prompt; cancel() rather than dismiss() fires the dialog's
 * UpdateCancelListener.
 */
package com.ralderel.common.database;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final AppDataSync owner;

    CancelDialogListener(AppDataSync owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        arg0.cancel();
    }
}
