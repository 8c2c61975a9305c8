/*
 * Logs every reported exception. For any error type other than 181, it then wraps the exception in
 * an ErrorInfo and posts it to HospMainActivity's handler as message 2.
 */
package com.ralderel.pit;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.AppLog;
import com.ralderel.util.ErrorCallback;

final class HospErrorCallback implements ErrorCallback {
	final HospMainActivity activity;
	HospErrorCallback(HospMainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onError(int type,
			Exception ex) {
		AppLog.logException(ex);
		if (type != 181)
		{
			activity.handler.obtainMessage(2, new ErrorInfo(ex))
			.sendToTarget();
		}
	}

}
