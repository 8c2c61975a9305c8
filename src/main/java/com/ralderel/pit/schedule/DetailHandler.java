/*
 * Main-thread handler for ScheduleDetailActivity's results: it drops every message once the
 * activity is finishing, and otherwise hides the progress dialog before acting on msg.what. What 2
 * ends a payment attempt by clearing the activity's paying flag, then shows any ErrorInfo as a
 * warning dialog, hint dialog or long toast according to its type. What 400 goes to
 * handleCancelResult.
 */
package com.ralderel.pit.schedule;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;

final class DetailHandler extends Handler {
    final ScheduleDetailActivity activity;
    
    DetailHandler(ScheduleDetailActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        if (!activity.isFinishing()) {
            // 关闭进度对话框
            activity.hideProgress();
            switch (msg.what) {
            case 2:
                activity.paying = false;
                // A null obj shows nothing, and neither does an ErrorInfo whose type is not one of
                // the three checked.
                if (msg.obj != null) {
                    ErrorInfo errInfo = (ErrorInfo) msg.obj;
                    if (errInfo.getType() == MessageType.ALERT) {
                        AlertDialogs.createWarningDialog(activity, errInfo.getMessage())
                                .show();
                    } else if (errInfo.getType() == MessageType.PROMPT) {
                        AlertDialogs.createHintDialog(activity,
                                errInfo.getMessage()).show();
                    } else if (errInfo.getType() == MessageType.HINT) {
                        Toast.makeText(activity, errInfo.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 400:
                // Message 400 hands the whole message to handleCancelResult.
                activity.handleCancelResult(msg);
                break;
            }
        }
    }
}
