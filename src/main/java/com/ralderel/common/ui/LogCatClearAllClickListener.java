/*
 * Clears both the shown log and the device logcat buffer, then confirms in a hint dialog. Any
 * exception shows a warning with its message instead.
 */
package com.ralderel.common.ui;

import android.view.View;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.LogExporter;

final class LogCatClearAllClickListener 
	implements View.OnClickListener
{
    final LogCatActivity activity;

    LogCatClearAllClickListener(LogCatActivity activity){
        this.activity = activity;
    }
    
    public final void onClick(View v){
    	try
        {
        	// The text is cleared before clearLogcat runs, so it stays empty even when clearing
        	// fails.
        	activity.logView.setText("");
            LogExporter.clearLogcat();
            AlertDialogs.createHintDialog(activity,"清空日志成功！").show();
        }
        catch(Exception exception)
        {
            AlertDialogs.createWarningDialog(activity, (new StringBuilder()).append("清空日志失败！\n").append(exception.getMessage()).toString()).show();
        }
        
    }

}
