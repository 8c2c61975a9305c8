package com.ralderel.pit.mine;

import android.view.View;

final class LoginOptionClickListener implements View.OnClickListener {

    final UserLoginActivity activity;

    LoginOptionClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Delegates to the activity's static reset-password method, passing the activity in.
        UserLoginActivity.resetPassword(this.activity);
    }

}
