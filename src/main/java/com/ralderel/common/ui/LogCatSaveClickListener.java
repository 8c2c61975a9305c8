/*
 * Wires the save button to the activity's static uploadLog, passing the activity and its logPath.
 */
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
     * Uploads the log exported to the activity's logPath.
     */
    public final void onClick(View v){
    	LogCatActivity.uploadLog(activity, activity.logPath);
    }
}
