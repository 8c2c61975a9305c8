/*
 * Reloads the log directly on the click's thread rather than going through the handler's message
 * 7.
 */
package com.ralderel.common.ui;

import android.view.View;

final class LogCatRefreshClickListener 
implements View.OnClickListener
{
    final LogCatActivity activity;

    LogCatRefreshClickListener(LogCatActivity activity){
        this.activity = activity;
    }    
	
    public final void onClick(View v){
    	activity.loadLog();
    }
}
