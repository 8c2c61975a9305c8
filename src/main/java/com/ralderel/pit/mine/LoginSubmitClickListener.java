package com.ralderel.pit.mine;

import android.view.View;

final class LoginSubmitClickListener implements View.OnClickListener {

    final UserLoginActivity activity;

    LoginSubmitClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Delegates to the activity's static submit method, passing the activity in.
        UserLoginActivity.submitLogin(this.activity);
    }

}
