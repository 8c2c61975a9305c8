/*
 * Posts message 7 so that LogCatHandler reloads the log on the handler's thread.
 */
package com.ralderel.common.ui;

final class LogCatRefreshRunnable implements Runnable {
    final LogCatActivity activity;
    
    LogCatRefreshRunnable(LogCatActivity activity){
        this.activity = activity;
    }
    
    public final void run(){
        activity.handler.obtainMessage(7).sendToTarget();
    }
}
