/*
 * Background task that chooses its work from arg1. Empty params send message 20. arg1 1 loads
 * preload data and sends message 21. arg1 2 fetches one sheet detail, saves it through the
 * activity, and sends 20 or 2.
 */
package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.AppUtils;

final class SheetDetailQueryThread extends BaseTask {
	private final SheetDetailActivity activity;
	
	SheetDetailQueryThread(SheetDetailActivity activity, String key, int action) {
		super(key, action, 0);
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			// With empty params there is no server call, and message 20 is sent straight away.
			if (AppUtils.isNullOrEmpty(params)) {
				activity.handler.sendEmptyMessage(20);
			} else if (arg1 == 1) {
				// The loading flag is cleared before the preload call, not after it returns.
				activity.loading = false;
				ServerResponse appResponse = activity.appGlobal.getSession().callTenantService("getSheetPreloadData", params);
				activity.handler.sendMessage(activity.handler.obtainMessage(
					21,
					0, 0,
					appResponse));
			} else if (arg1 == 2) {
				ServerResponse callResult = activity.appGlobal.getSession().callTenantService(
					"getSingleSheetDetail", params);
				// Message 20 is sent only when ret is 1 and saveDetailResponse returns a non-empty
				// code; every other outcome sends message 2.
				if (callResult.getRet() == 1) {
					String newSheetCode = activity.saveDetailResponse(callResult);
					if (AppUtils.isNullOrEmpty(newSheetCode)) {
						activity.handler.sendEmptyMessage(2);
					} else {
						activity.handler.sendEmptyMessage(20);
					}
				} else {
					activity.handler.sendEmptyMessage(2);
				}
				callResult.clear();
			}
		} catch (Exception e) {
			Log.e(activity.appGlobal.getAppCode(), "SheetDetail QryData " + e.getMessage());
			// loading is reset here, only on failure.
			activity.loading = false;
		}
	}
}
