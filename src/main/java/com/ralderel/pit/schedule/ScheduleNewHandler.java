/*
 * Handles messages for the new-booking screen on the handler's thread: errors, a saved booking
 * list, a submit reset, and the time point and time range replies. Messages are dropped once the
 * activity is finishing. Every other message ends by hiding the progress indicator.
 */
package com.ralderel.pit.schedule;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;

/**
 * 消息事件处理器.
 */
final class ScheduleNewHandler extends Handler {

    final ScheduleNewActivity activity;

    ScheduleNewHandler(ScheduleNewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        // The error is re-sent as a new what-2 message. resetSubmitting must clear submitting
        // first, or that message would come back into this branch.
        if (msg.what == 2 && activity.submitting) { // 预约确认错误
            ScheduleNewActivity.resetSubmitting(activity);
            if (msg.obj != null) {
                activity.messageHandler.obtainMessage(2, msg.obj)
                    .sendToTarget();
            }
            activity.rollbackBooking();
        } else if (msg.what == 2) { // 消息处理
            if (msg.obj != null) {
                ErrorInfo errors = (ErrorInfo)msg.obj;
                // HINT messages, such as status 20 from the error callback, match neither branch,
                // so they show no dialog.
                if (errors.getType() == MessageType.ALERT) {
                    AlertDialogs.createWarningDialog(activity, errors.getMessage()).show();
                } else if (errors.getType() == MessageType.PROMPT) {
                    AlertDialogs.createHintDialog(activity, errors.getMessage()).show();
                }
            }
        } else if (msg.what == 21) { // 保存列表
            activity.saveBookList(msg);
        } else if (msg.what == 1000) { // 重置提交状态
            ScheduleNewActivity.resetSubmitting(activity);
        } else if (msg.what == activity.timePointRequest) {// 就诊时间点
            ScheduleNewActivity.showTimePoints(activity, msg.obj);
        } else if (msg.what == activity.timeRangeRequest) {
            ScheduleNewActivity.showTimeRanges(activity, msg.obj);
        }
        activity.hideProgress();
    }
}
