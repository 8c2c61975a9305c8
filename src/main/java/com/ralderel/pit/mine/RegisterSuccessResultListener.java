/*
 * Forwards each server response to the post-registration handler under the request code it arrived
 * with, so it is processed on the handler's thread.
 */
package com.ralderel.pit.mine;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class RegisterSuccessResultListener implements DataCallback {

    final UserRegisterSuccess activity;

    RegisterSuccessResultListener(UserRegisterSuccess activity) {
        this.activity = activity;
    }

    @Override
    public final void onData(int requestCode, ServerResponse response) {
        this.activity.handler.obtainMessage(requestCode, response).sendToTarget();
    }

}
