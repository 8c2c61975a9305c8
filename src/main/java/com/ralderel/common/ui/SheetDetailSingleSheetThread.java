/*
 * Background task that fetches one sheet through getSingleSheet and reports as message 1012. arg1
 * is the step and extra is the new sheet code. On success the message carries 1, the step and the
 * code; otherwise it carries 0, 0 and an empty string.
 */
package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.common.database.SheetStore;
import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;

final class SheetDetailSingleSheetThread extends BaseTask {
	private final SheetDetailActivity activity;
	
	SheetDetailSingleSheetThread(SheetDetailActivity activity, String key, int step, Object newSheetCode) {
		super(key, step, 0, newSheetCode);
		this.activity = activity;
	}
	
	@Override
	public void run() {
		int step = arg1;
		// extra is cast outside the try block, so it must be a String or null.
		String newSheetCode = (String) extra;
		try {
			ServerResponse appResponse = activity.appGlobal.getSession().callTenantService("getSingleSheet", params);
			// On ret 1 the sheet list is saved under the operator, and the details are
			// merged under the new code and the key value.
			if (appResponse.getRet() == 1) {
				SheetStore store = activity.appGlobal.getDataStore().getHelper();
				store.saveSheets(activity.operator, appResponse.getDataRows("SheetList"), "");
				store.mergeSheetDetails(
					newSheetCode, activity.keyValue,
					appResponse.getDataRows("SheetDetail"), "");
				// The step goes back in arg2, so the handler can continue from the step that
				// started this load.
				activity.handler.sendMessage(activity.handler.obtainMessage(1012, 1, step, newSheetCode));
			} else {
				activity.handler.sendMessage(activity.handler.obtainMessage(1012, 0, 0, ""));
			}
			appResponse.clear();
		} catch (Exception e) {
			Log.e(activity.appGlobal.getAppCode(), "loading single sheet error", e);
		}
	}
}
