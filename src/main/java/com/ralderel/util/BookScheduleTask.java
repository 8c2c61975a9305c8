/*
 * Background task that sends a booking request to the tenant service BookSvr and posts the
 * response to the manager's order handler as message 1001.
 */
package com.ralderel.util;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.ui.ErrorInfo;

final class BookScheduleTask extends BaseTask {
	final PaymentManager owner;
	final String body;
	BookScheduleTask(PaymentManager owner, String requestBody, String channel) {
		super(requestBody);
		this.owner = owner;
		// The body field holds the channel; it is attached to the response as extraSecond so the
		// handler can pick the payment path.
		this.body = channel;
	}
	
	public final void run() {
		try {
			ServerResponse response = owner.global.getSession().callTenantService("BookSvr", params);	
			response.extraSecond = body;			
			owner.orderHandler.obtainMessage(1001, response).sendToTarget();
			complete();			
		} catch (Exception e) {
			// Any failure, a null response included, is posted to resultHandler as message 2
			// instead, and complete is not reached.
			owner.resultHandler.obtainMessage(2, new ErrorInfo(e)).sendToTarget();
			e.printStackTrace();
		}
	}	
}
