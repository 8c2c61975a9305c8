/*
 * Background task that calls loadWebMethod with its params and posts the response as message 1011,
 * the same code the SQL loader uses. The batch and query type are passed as arg1 and arg2.
 */
package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;

final class SheetDetailWebLoadThread extends BaseTask {
	private final SheetDetailActivity activity;
	
	SheetDetailWebLoadThread(SheetDetailActivity activity, String value,
		int batch, int queryType) {
		super(value, batch, queryType);
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			ServerResponse appResponse;
			appResponse = activity.appGlobal.getSession().callTenantService("loadWebMethod", params);
			activity.handler.sendMessage(activity.handler.obtainMessage(
				1011,
				arg1, arg2, appResponse));
		} catch (Exception e) {
			Log.e(activity.appGlobal.getAppCode(), "loadSqlData " + e.getMessage());
		}
	}
}
