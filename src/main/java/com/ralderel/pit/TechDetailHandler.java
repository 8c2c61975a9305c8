/*
 * Handles message 20, which TechDetailRequestThread sends with the service reply. It closes the
 * progress dialog, and if the reply's ret is 0, it shows the server's message in a warning dialog.
 */
package com.ralderel.pit;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.AppLog;

import org.json.JSONArray;

final class TechDetailHandler extends Handler{
	final TechDetailActivity activity;
	TechDetailHandler(TechDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Once the activity is finishing, the message is only logged, so no dialog is shown on a
		// closing window.
		if (activity.isFinishing())
        {
            AppLog.logDebug("TechDetailActivity except finish");
        }
        else
        {
            if ( msg.what == 20 )
            {
            	this.activity.progressDialog.cancel();
            	ServerResponse response = (ServerResponse)msg.obj;
            	// A null reply is dropped silently after the progress dialog has closed.
            	if ( response != null )
            	{
            		// A ret value of 0 is the failure case here; any other value goes on to read
            		// the TechDetail rows.
            		if (response.getRet() == 0)
            		{
            			//请求失败
            			AlertDialogs.createWarningDialog(
                                this.activity, response.getMsg()).show();
            		}
            		else
            		{
            			JSONArray dataRows = response.getDataRows("TechDetail");
            			if ( dataRows != null && dataRows.length() == 0 )
            			{
            				
            			}
            		}
            	}
            }
        }
	}
}
