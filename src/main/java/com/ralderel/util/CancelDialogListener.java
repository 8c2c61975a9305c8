/*
 * Dialog click handler for PaymentManager: when the dialog is an AlertDialog it posts a code-2
 * message with an empty ErrorInfo on the owner's result handler, then calls PayPlugin.launch with
 * the owner's context.
 */
package com.ralderel.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.external.pay.PayPlugin;
import com.ralderel.ui.ErrorInfo;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
    final PaymentManager owner;

    CancelDialogListener(PaymentManager manager) {
        owner = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog instanceof AlertDialog) {
            owner.resultHandler.obtainMessage(2, new ErrorInfo("")).sendToTarget();
            PayPlugin.launch(owner.context);
        }
    }

}
