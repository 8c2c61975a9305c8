/*
 * Runs when the optional update prompt is cancelled, by its button or by back press: it clears the
 * owner's context and dispatches a "LoginUpdate" bus message with code 28.
 */
package com.ralderel.common.database;

import android.content.DialogInterface;

import com.ralderel.core.response.BusMessage;

final class UpdateCancelListener implements DialogInterface.OnCancelListener {
    final AppDataSync owner;

    UpdateCancelListener(AppDataSync owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface arg0) {
        owner.context = null;

        BusMessage msg = new BusMessage(28, "LoginUpdate", "");
        owner.messageBus.dispatch( msg );
        arg0.dismiss();
    }
}
