/*
 * Dialog button callback that asks the account info activity to delete the account, whatever
 * button index the dialog passes in.
 */
package com.ralderel.pit.mine;

import android.content.DialogInterface;

final class AccountInfoConfirmListener implements DialogInterface.OnClickListener {

    final UserAccountInfoActivity activity;

    AccountInfoConfirmListener(UserAccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.deleteAccount();
    }

}
