/*
 * Posts each exam detail result to the activity's handler, with the callback's result code as what
 * and the ServerResponse as obj; ExamDetailHandler treats only what 20 as data.
 */
package com.ralderel.pit.knowledge;

import android.os.Message;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class ExamDetailResultListener implements DataCallback {
    final ExamDetailActivity activity;

    ExamDetailResultListener(ExamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onData(int result, ServerResponse data) {
        Message message = activity.handler.obtainMessage(result, data);
        message.sendToTarget();
    }
}
