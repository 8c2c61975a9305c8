/*
 * Turns a failed drug detail request into message 2 on the activity's handler, with the exception
 * wrapped in an ErrorInfo; the err code is not passed on.
 */
package com.ralderel.pit.knowledge;

import android.os.Message;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class DrugDetailErrorListener implements ErrorCallback {
    final DrugDetailActivity activity;

    DrugDetailErrorListener(DrugDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int err, Exception exception) {
        Message message = activity.handler.obtainMessage(2, new ErrorInfo(exception));
        message.sendToTarget();
    }
}
