/*
 * Finishes the log viewer when its close button is clicked; nothing else is cleaned up here.
 */
package com.ralderel.common.ui;

import android.view.View;

final class LogCatCloseClickListener 
implements View.OnClickListener
{    
    final LogCatActivity activity;
    
    LogCatCloseClickListener(LogCatActivity activity){
        this.activity = activity;
    }       

    public final void onClick(View v){
        activity.finish(); 
    }	 
}
