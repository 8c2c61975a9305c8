/*
 * Starts registration through the activity's perform method on each click of the submit control.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class RegisterSubmitClickListener implements View.OnClickListener {

    final UserRegisterActivity activity;

    RegisterSubmitClickListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.perform();
    }

}
