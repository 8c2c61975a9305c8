/*
 * Background task that calls loadSqlData with its params and posts the response as message 1011.
 * The step and query type given at construction are passed unchanged as arg1 and arg2.
 */
package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;

final class SheetDetailSqlLoadThread extends BaseTask {
	private final SheetDetailActivity activity;
	
	SheetDetailSqlLoadThread(SheetDetailActivity activity, String value, int step, int queryType) {
		super(value, step, queryType);
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			ServerResponse appResponse;
			appResponse = activity.appGlobal.getSession().callTenantService("loadSqlData", params);
			activity.handler.sendMessage(activity.handler.obtainMessage(
				1011,
				arg1, arg2, appResponse));
		} catch (Exception e) {
			Log.e(activity.appGlobal.getAppCode(), "loadSqlData " + e.getMessage());
		}
	}
}
