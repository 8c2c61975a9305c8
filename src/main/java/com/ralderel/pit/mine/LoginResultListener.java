/*
 * Posts each server response to the login handler with arg1 set to 1. This marks success, so
 * LoginHandler handles it by request code instead of as an error.
 */
package com.ralderel.pit.mine;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class LoginResultListener implements DataCallback {

    final UserLoginActivity activity;

    LoginResultListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onData(int requestCode, ServerResponse response) {
        //0为失败，1为成功
        this.activity.handler.obtainMessage(requestCode, 1, 0, response).sendToTarget();
    }

}
