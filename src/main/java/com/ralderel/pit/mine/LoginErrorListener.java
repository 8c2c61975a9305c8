/*
 * Posts a failed login-screen request to the handler under its own request code with arg1 set to 0
 * and an ErrorInfo attached. LoginHandler checks arg1 first and treats the message as an error.
 */
package com.ralderel.pit.mine;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class LoginErrorListener implements ErrorCallback {

    final UserLoginActivity activity;

    LoginErrorListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int requestCode, Exception e) {
        //0为失败，1为成功
        this.activity.handler.obtainMessage(requestCode, 0, 0, new ErrorInfo(e)).sendToTarget();
    }

}
