/*
 * Turns an error status into a message type, then posts the exception together with that type to
 * the activity's handler as a what-2 message.
 */
package com.ralderel.pit.schedule;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;
import com.ralderel.util.ErrorCallback;

/**
 * 错误消息处理.
 */
final class ScheduleNewErrorCallback implements ErrorCallback {
    final ScheduleNewActivity activity;

    ScheduleNewErrorCallback(ScheduleNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int status, Exception e) {
        MessageType type = MessageType.PROMPT;
        // Status 20 gives HINT, 21 and 1000 give ALERT, and any other status stays PROMPT.
        switch(status) {
        case 20 : type = MessageType.HINT; break;
        case 21 : type = MessageType.ALERT; break;
        case 1000 : type = MessageType.ALERT; break;
        }
        activity.messageHandler.obtainMessage(2, new ErrorInfo(e, type)).sendToTarget();
    }
}
