/*
 * Forwards each server response to the activity's handler under the request code it arrived with,
 * so AccountInfoHandler processes it on the handler's thread.
 */
package com.ralderel.pit.mine;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class AccountInfoResultListener implements DataCallback {

    final UserAccountInfoActivity activity;

    AccountInfoResultListener(UserAccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onData(int requestCode, ServerResponse response) {
        this.activity.handler.obtainMessage(requestCode, response).sendToTarget();
    }

}
