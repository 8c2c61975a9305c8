package com.ralderel.common.ui;

import android.view.View;

final class LogCatSaveClickListener 
implements View.OnClickListener
{
    final LogCatActivity activity;

    LogCatSaveClickListener(LogCatActivity activity){
        this.activity = activity;
    }    
	
    /**
     * Writes the current log to the activity's logPath.
     */
    public final void onClick(View v){
    	activity.saveLogTo(activity.logPath);
    }
}
