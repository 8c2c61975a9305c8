/*
 * Starts the password change through the activity's perform method on each click of the submit
 * control.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class PasswordSubmitClickListener implements View.OnClickListener {

    final UserPassWordActivity activity;

    PasswordSubmitClickListener(UserPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.perform();
    }

}
