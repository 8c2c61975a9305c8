/*
 * Posts a failed doctor-detail request to the activity's handler as message 2, with the exception
 * wrapped in an ErrorInfo; the request id is not used.
 */
package com.ralderel.pit.find;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class DoctorIntroErrorCallback implements ErrorCallback {
	final DoctorIntroduceActivity activity;
	DoctorIntroErrorCallback(DoctorIntroduceActivity hactivity){
		activity = hactivity;
	}
	@Override
	public final void onError(int id, Exception ex) {		
		activity.handler.obtainMessage(2,new ErrorInfo(ex)).sendToTarget();
	}	
}
