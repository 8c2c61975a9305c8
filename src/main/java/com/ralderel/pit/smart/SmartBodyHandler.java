/*
 * Hands each message's obj, a tapped region sent by a body view, to SmartBodyActivity.openBodyPart
 * for the activity it was built with.
 */
package com.ralderel.pit.smart;

import android.os.Handler;
import android.os.Message;

final class SmartBodyHandler extends Handler {
    final SmartBodyActivity activity;

    SmartBodyHandler(SmartBodyActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void handleMessage(Message message) {
        SmartBodyActivity.openBodyPart(this.activity, message.obj);
    }

}
