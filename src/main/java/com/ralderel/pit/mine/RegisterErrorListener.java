/*
 * Turns a failed registration request into a message with code 2 that carries an ErrorInfo and
 * posts it to the handler. The request code is not passed on.
 */
package com.ralderel.pit.mine;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class RegisterErrorListener implements ErrorCallback {

    final UserRegisterActivity activity;

    RegisterErrorListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int requestCode, Exception e) {
        this.activity.handler.obtainMessage(2, new ErrorInfo(e)).sendToTarget();
    }

}
