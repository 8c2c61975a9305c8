package com.ralderel.common.ui;

final class LogExportRunnable implements Runnable {
    final LogCatActivity activity;

    LogExportRunnable(LogCatActivity activity){
        this.activity = activity;
    }

    public final void run(){
        LogCatActivity.exportLog(activity);
    }
}
