/*
 * Background task that sends a pay-order request to the tenant service BookSvr and posts the
 * response, tagged with the channel, to the manager's order handler as message 1001; failures go
 * to resultHandler as message 2.
 */
package com.ralderel.util;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.ui.ErrorInfo;

/**
 * 生成支付宝/银联订单
 */
final class PayOrderTask extends BaseTask {
	final PaymentManager owner;
	final String body;
	PayOrderTask(PaymentManager owner, String requestBody, String channel) {
		super(requestBody);
		this.owner = owner;
		// The body field holds the channel, which PaymentResultHandler reads back from
		// extraSecond.
		this.body = channel;
	}
	public final void run() {
		try {
			ServerResponse response = owner.global.getSession().callTenantService("BookSvr", params);
			response.extraSecond = body;
			owner.orderHandler.obtainMessage(1001, response).sendToTarget();
			complete();
		} catch (Exception e) {
			owner.resultHandler.obtainMessage(2, new ErrorInfo(e)).sendToTarget();
			e.printStackTrace();
		}
	}
}
