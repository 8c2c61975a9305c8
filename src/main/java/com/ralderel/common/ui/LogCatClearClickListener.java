/*
 * Empties the on-screen log text and has the activity clear its log files.
 */
package com.ralderel.common.ui;

import android.view.View;

final class LogCatClearClickListener 
	implements View.OnClickListener
{
    final LogCatActivity activity;

    LogCatClearClickListener(LogCatActivity activity){
        this.activity = activity;
    }
    
    public final void onClick(View v){
    	activity.logView.setText("");
    	activity.clearLogFiles();
    }

}
