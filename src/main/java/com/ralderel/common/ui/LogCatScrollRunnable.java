/*
 * When run, scrolls the log viewer's ScrollView all the way to its bottom edge.
 */
package com.ralderel.common.ui;

import android.view.View;

final class LogCatScrollRunnable implements Runnable {
    final LogCatActivity  activity;
    
    LogCatScrollRunnable(LogCatActivity activity){
        this.activity = activity;
    }
    
    public void run(){
        activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
