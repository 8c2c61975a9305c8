/*
 * Dispatches messages on SmartPitMainActivity's handler. Codes 5, 28, 20 and 21 call the
 * app-update, perform, config and tenant-list methods; code 2 shows an ErrorInfo message; code 8
 * and unknown codes do nothing.
 */
package com.ralderel.pit;

import android.os.Handler;
import android.os.Message;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.AppLog;

final class SmartPitHandler extends Handler{
	
	final SmartPitMainActivity activity;
	
	SmartPitHandler( SmartPitMainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// A message that arrives while the activity is finishing is only logged, so no UI work
		// runs on a closing screen.
		if (activity.isFinishing()){
            AppLog.logDebug("ControlboardActivity except finish");
        }
        else {
            if (msg.what == 5)
            {
            	activity.onAppUpdateResult(msg.obj);
            }
            else if (msg.what == 28)
            {
            	activity.perform();
            }
            else if (msg.what == 20)
            {
            	activity.onConfigResult(msg.obj);
            }
            else if (msg.what == 21)
            {
            	activity.showTenantList(msg.obj);
            }
            else if (msg.what == 8)
            {
            }
            else if (msg.what == 2)
            {
            	// Message 2 must carry an ErrorInfo, as SmartPitErrorCallback sends it; any other
            	// object here throws ClassCastException.
            	ErrorInfo errorInfo = (ErrorInfo)msg.obj;
            	activity.showError(errorInfo.getMessage());
            }
        }
	}
}
