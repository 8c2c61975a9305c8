/*
 * Forwards a failed request's exception to the owning AboutActivity's handler as message 2, with
 * the exception as the message object, so AboutHandler deals with it through the message queue.
 */
package com.ralderel.pit.setting;

import com.ralderel.util.ErrorCallback;

final class AboutErrorCallback implements ErrorCallback {

    final AboutActivity owner;

    AboutErrorCallback(AboutActivity aboutActivity) {
        this.owner = aboutActivity;
    }

    @Override
    public final void onError(int paramInt, Exception paramException) {
        owner.handler.obtainMessage(2, paramException).sendToTarget();
    }
}
