/*
 * Background thread that calls the CommonSvr tenant service with the activity's requestJson. It
 * posts the result to the handler as message 20.
 */
package com.ralderel.pit;

import android.os.Message;

import com.ralderel.core.response.ServerResponse;

final class TechDetailRequestThread extends Thread {
	final TechDetailActivity activity;
	TechDetailRequestThread(TechDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run() {
        // This blocking service call runs off the UI thread, and the result reaches views only
        // through the handler.
        ServerResponse result = this.activity.appGlobal.getDataManager()
				.callTenantService("CommonSvr", this.activity.requestJson);
        Message message = this.activity.handler.obtainMessage(20,
                	result);
        this.activity.handler.sendMessage(message);
	}
}
