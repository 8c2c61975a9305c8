/*
 * Continues with the activity's perform when the dialog's button is pressed. This is the same step
 * the skip button takes.
 */
package com.ralderel.pit.mine;

import android.content.DialogInterface;

final class RegisterSuccessOkListener implements DialogInterface.OnClickListener {

    final UserRegisterSuccess activity;

    RegisterSuccessOkListener(UserRegisterSuccess activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.perform();
    }

}
