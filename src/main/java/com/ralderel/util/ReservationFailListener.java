/*
 * Dialog click handler that, for an AlertDialog, posts a code-2 ErrorInfo with a
 * reservation-failed message to the PaymentManager's result handler, the same channel
 * AlipayResultHandler uses for errors.
 */
package com.ralderel.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralderel.ui.ErrorInfo;

final class ReservationFailListener implements DialogInterface.OnClickListener {
    final PaymentManager owner;

    ReservationFailListener(PaymentManager manager) {
        owner = manager;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog instanceof AlertDialog) {
            owner.resultHandler.obtainMessage(2, new ErrorInfo("预约失败！")).sendToTarget();
        }
    }
}
