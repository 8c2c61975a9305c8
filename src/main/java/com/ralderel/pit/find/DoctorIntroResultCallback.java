/*
 * Forwards each doctor-detail reply to the activity's handler with the request id as the message
 * what, e.g. 20 for the getDoctorDetail request.
 */
package com.ralderel.pit.find;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class DoctorIntroResultCallback implements DataCallback {
	final DoctorIntroduceActivity activity;
	DoctorIntroResultCallback(DoctorIntroduceActivity hactivity){
		activity = hactivity;
	}
	@Override
	public final void onData(int what, ServerResponse resp) {
		activity.handler.obtainMessage(what, resp).sendToTarget();		
	}
	
}
