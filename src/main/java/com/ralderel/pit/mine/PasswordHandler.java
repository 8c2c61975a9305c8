/*
 * Handles the change-password result on the handler's thread. getRet 0 shows the server's message;
 * any other value shows a success toast and closes the screen. Errors posted under code 2 are
 * shown according to their type.
 */
package com.ralderel.pit.mine;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;

final class PasswordHandler extends Handler {

    final UserPassWordActivity activity;

    PasswordHandler(UserPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.activity.isFinishing()) return;

        // Only this branch hides the progress indicator; a code 2 error leaves it as it is.
        if (msg.what == this.activity.requestCode) {
            this.activity.hideProgress();
            ServerResponse response = (ServerResponse) msg.obj;
            if (response.getRet() == 0) {
                AlertDialogs.createWarningDialog(this.activity, response.getMsg()).show();
            } else {
                AlertDialogs.showToast(this.activity, "修改密码成功！");
                this.activity.exitActivity();
            }
        } else if (msg.what == 2) {
            if (msg.obj != null) {
                ErrorInfo info = (ErrorInfo) msg.obj;
                // A type other than HINT, ALERT or PROMPT is not shown at all.
                if (info.getType() == MessageType.HINT) {
                    AlertDialogs.showToast(this.activity, info.getMessage());
                } else if (info.getType() == MessageType.ALERT) {
                    AlertDialogs.createWarningDialog(this.activity, info.getMessage()).show();
                } else if (info.getType() == MessageType.PROMPT) {
                    AlertDialogs.createHintDialog(this.activity, info.getMessage()).show();
                }
            }
        }
    }

}
