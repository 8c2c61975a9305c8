/*
 * Sends log text to the tenant service saveAppTraceLog off the main thread and posts the reply to
 * LogCatHandler as message 20.
 */
package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;

final class LogCatUploadThread extends BaseTask
{
    final LogCatActivity activity;
    
    LogCatUploadThread(LogCatActivity activity, String logContent){
        super(logContent);
        this.activity = activity;
    }
    
    public final void run(){
        try{
            ServerResponse sr = activity.app.getSession().callTenantService("saveAppTraceLog", params);
            activity.handler.sendMessage(activity.handler.obtainMessage(20, sr));
        }
        catch(Exception e){
            Log.e(activity.app.getAppCode(), "LogCat " + e.getMessage());
        }
    }
}
