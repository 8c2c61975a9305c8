/*
 * Opens the registration screen through the activity's static openRegister on each click of the
 * register control.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class LoginRegisterClickListener implements View.OnClickListener {

    final UserLoginActivity activity;

    LoginRegisterClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UserLoginActivity.openRegister(this.activity);
    }

}
