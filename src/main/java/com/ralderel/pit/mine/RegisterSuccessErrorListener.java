/*
 * Turns a failed request on the post-registration page into a message with code 2 that carries an
 * ErrorInfo. The request code is not passed on.
 */
package com.ralderel.pit.mine;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class RegisterSuccessErrorListener implements ErrorCallback {

    final UserRegisterSuccess activity;

    RegisterSuccessErrorListener(UserRegisterSuccess activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int requestCode, Exception e) {
        this.activity.handler.obtainMessage(2, new ErrorInfo(e)).sendToTarget();
    }

}
