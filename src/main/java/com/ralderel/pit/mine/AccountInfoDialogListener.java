/*
 * Closes the account info activity, reached through the handler's activity reference, when the
 * dialog shown after a successful delete is confirmed.
 */
package com.ralderel.pit.mine;

import android.content.DialogInterface;

final class AccountInfoDialogListener implements DialogInterface.OnClickListener {

    final AccountInfoHandler handler;

    AccountInfoDialogListener(AccountInfoHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        this.handler.activity.exitActivity();
    }

}
