/*
 * Handles the save result from the post-registration page. getRet 0 shows the server's message,
 * any other value calls showAddSuccess, and a null response is ignored. A message with any other
 * code only hides the progress indicator.
 */
package com.ralderel.pit.mine;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;

final class RegisterSuccessHandler extends Handler {

    final UserRegisterSuccess activity;

    RegisterSuccessHandler(UserRegisterSuccess activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.activity.isFinishing()) return;

        this.activity.hideProgress();

        if (msg.what == this.activity.requestCode) {
            ServerResponse response = (ServerResponse) msg.obj;

            if (response != null) {
                if (response.getRet() == 0) {
                    AlertDialogs.createWarningDialog(this.activity, response.getMsg()).show();
                } else {
                    this.activity.showAddSuccess();
                }
            }
        }
    }

}
