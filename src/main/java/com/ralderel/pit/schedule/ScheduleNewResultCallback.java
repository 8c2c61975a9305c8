/*
 * Passes each server response to the activity's handler as a message whose what is the action
 * code, so ScheduleNewHandler picks its branch by that code.
 */
package com.ralderel.pit.schedule;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

/**
 * 数据处理回调.
 */
final class ScheduleNewResultCallback implements DataCallback {

    final ScheduleNewActivity activity;

    ScheduleNewResultCallback(ScheduleNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onData(int actionCode, ServerResponse data) {
        activity.messageHandler.obtainMessage(actionCode, data).sendToTarget();
    }
}
