/*
 * Background task that calls the QryInfo tenant service through the activity's dataService, using
 * the params held by BaseTask, and sends the response to the handler as message 20.
 */
package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;

final class ProductListLoadThread extends BaseTask {
	private final ProductListActivity activity;
	
	ProductListLoadThread(ProductListActivity activity, String key) {
		super(key);
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			ServerResponse appResponse = activity.dataService.callTenantService("QryInfo", params);
			activity.handler.obtainMessage(20, appResponse).sendToTarget();
		} catch (Exception e) {
			Log.e(activity.global.getAppCode(), "getProductList " + e.getMessage());
		}
	}
}
