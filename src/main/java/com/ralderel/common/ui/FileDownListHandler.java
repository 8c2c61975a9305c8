/*
 * Applies download-task events, posted as message 8, to the list activity, and drops them once the
 * activity is finishing.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralderel.common.download.DownloadTask;

final class FileDownListHandler extends Handler
{
    final FileDownListActivity activity;

    FileDownListHandler(FileDownListActivity activity){
        this.activity = activity;
    }

    public void handleMessage(Message msg){
        if(activity.isFinishing()){
            Log.d(activity.app.getAppCode(), "FileDownListActivity except finish");
            return;
        }
        if (msg.what == 8) {
            DownloadTask task = (DownloadTask)msg.obj;
            // An added task goes to index 0. Any other event looks up the task's row by taskId and
            // is dropped when no row has that id (index -1).
            if (msg.arg1 == DownloadTask.STATUS_ADD){
                activity.onTaskEvent(msg.arg1, 0, task);
            }else{
                int idx = activity.indexOfId(task.taskId);
                if(idx != -1){
                    activity.onTaskEvent(msg.arg1, idx, task);
                }
            }
        }
    }
}
