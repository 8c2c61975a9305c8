/*
 * Handles log viewer messages on the main thread, once it has checked that the activity is not
 * finishing. Message 7, posted by LogCatRefreshRunnable, reloads the log. Message 20, from
 * LogCatUploadThread, carries the upload reply.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;

final class LogCatHandler extends Handler
{
    final LogCatActivity activity;
    
    LogCatHandler(LogCatActivity activity){
        this.activity = activity;
    }    
    
    public void handleMessage(Message msg){
        if(activity.isFinishing()){
            Log.d(activity.app.getAppCode(), "LogCatActivity except finish");
            return;
        }
        if(msg.what == 7){
            activity.loadLog();
        }else{
            if (msg.what == 20) {
                activity.hideProgress();
                // A null reply counts as a failure. A ret of 0 shows a warning, while a success
                // only hides the progress indicator.
                ServerResponse sr = (ServerResponse)msg.obj;
                int ret;
                String errMsg;
                if (sr != null) {
                    ret = sr.getRet();
                    errMsg = sr.getMsg();
                } else {
                    errMsg = "非常抱歉,保存出现异常,请重试.";
                    ret = 0;
                }
                if (ret == 0) {
                    AlertDialogs.createWarningDialog(activity, errMsg).show();
                }
            }
        }
        
    }
}
