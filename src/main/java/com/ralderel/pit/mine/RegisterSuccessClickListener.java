/*
 * Sends a click on the skip button to the activity's perform and a click on the save button to
 * submitSave. Clicks on any other view do nothing.
 */
package com.ralderel.pit.mine;

import android.view.View;

//注册成功点击监听
final class RegisterSuccessClickListener implements View.OnClickListener {

    final UserRegisterSuccess activity;

    RegisterSuccessClickListener(UserRegisterSuccess activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view == this.activity.skipButton) {
            this.activity.perform();
        } else if (view == this.activity.saveButton) {
            this.activity.submitSave();
        }
    }

}
