/*
 * Handles the feedback upload's reply on the main thread. It ignores the reply once the activity
 * is finishing, dismisses any progress dialog, and for message 3 shows the outcome.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;

final class FeedbackHandler extends Handler
{
    final FeedbackActivity activity;
    
    FeedbackHandler(FeedbackActivity activity){
        this.activity = activity;
    }
        
    public void handleMessage(Message msg){
        if(activity.isFinishing()){
            Log.d(activity.app.getAppCode(), "UserFeedbackActivity except finish");
            return;
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.cancel();
        }
        if (msg.what == 3) {
            ServerResponse sr = (ServerResponse)msg.obj;
            int ret;
            String errMsg;
            // A null response counts as a failure with a fixed retry message. A ret of 0 means
            // failure, and any other value means success.
            if (sr != null) {
                ret = sr.getRet();
                errMsg = sr.getMsg();
            } else {
                errMsg = "非常抱歉,保存出现异常,请重试.";
                ret = 0;
            }
            if (ret == 0) {
                AlertDialogs.createWarningDialog(activity, errMsg).show();
            } else {
                AlertDialogs.createHintDialog(activity, "非常感谢您的支持,我们将尽快与您联系.").show();
                // The input is cleared only on success, so text that failed to save stays and can
                // be sent again.
                activity.feedbackInput.setText("");
            }
        }
    }
}
