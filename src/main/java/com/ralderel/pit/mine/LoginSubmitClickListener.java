package com.ralderel.pit.mine;

import android.view.View;

final class LoginSubmitClickListener implements View.OnClickListener {

    final UserLoginActivity activity;

    LoginSubmitClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Delegates to the activity's static login method, passing the activity in.
        UserLoginActivity.login(this.activity);
    }

}
