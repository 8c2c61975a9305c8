/*
 * Turns a failed disease introduction request into message 2 on the activity's handler, with the
 * exception wrapped in an ErrorInfo as obj; the err code is not passed on.
 */
package com.ralderel.pit.knowledge;

import android.os.Message;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class DiseaseIntroduceErrorListener implements ErrorCallback {
    final DiseaseIntroduceActivity activity;

    DiseaseIntroduceErrorListener(DiseaseIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int err, Exception exception) {
        Message msg = activity.handler.obtainMessage(2, new ErrorInfo(exception));
        msg.sendToTarget();
    }
}
