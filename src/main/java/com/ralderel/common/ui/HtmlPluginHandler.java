package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class HtmlPluginHandler extends Handler{
    final HtmlPluginActivity activity; 
    
    @Override
    public void handleMessage(Message msg){
        // Messages after finishing are dropped. Any other message, whatever its code, goes to
        // noOp.
        if(activity.isFinishing()){
            Log.d(activity.app.getAppCode(), "HtmlPluginActivity except finish");
            return;
        }
        HtmlPluginActivity.noOp();
    }

    HtmlPluginHandler(HtmlPluginActivity activity){
         this.activity=activity;
    }
 }
