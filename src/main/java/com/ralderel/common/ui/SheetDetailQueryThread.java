package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.StringUtils;

final class SheetDetailQueryThread extends BaseTask {
	private final SheetDetailActivity activity;
	
	SheetDetailQueryThread(SheetDetailActivity activity, String key, int action) {
		super(key, action, 0);
		this.activity = activity;
	}
	
	/**
	 * An empty key sends 20 at once. Action 1 clears the loading state, then fetches preload data
	 * and posts 21.
	 */
	@Override
	public void run() {
		try {
			if (StringUtils.isNullOrEmpty(key)) {
				activity.handler.sendEmptyMessage(20);
			} else if (arg1 == 1) {
				activity.setLoadingState(false);
				ServerResponse appResponse = activity.app.getService().query("getSheetPreloadData", key);
				activity.handler.sendMessage(activity.handler.obtainMessage(
					21,
					0, 0,
					appResponse));
			} else if (arg1 == 2) {
				ServerResponse callResult = activity.app.getService().query(
					"getSingleSheetDetail", key);
				// Posts 20 only when ret is 1 and a sheet key can be extracted; otherwise it posts
				// 2.
				if (callResult.getRet() == 1) {
					String newSheetCode = activity.extractSheetKey(callResult);
					if (StringUtils.isNullOrEmpty(newSheetCode)) {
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
			Log.e(activity.app.getLogTag(), "SheetDetail QryData " + e.getMessage());
			// queryRunning is reset here, only on failure.
			activity.queryRunning = false;
		}
	}
}
