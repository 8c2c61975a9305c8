/*
 * Handles results for the pregnancy-day screen while the activity is live, hiding the progress
 * indicator for every message. A what-20 response with a nonzero ret passes its "PregnancyDayInfo"
 * rows to showDayInfo. A null response or a ret of 0 is posted back with what 2. That what-2
 * message calls showDayInfo with null and does not read its ErrorInfo.
 */
package com.ralderel.pit.knowledge;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.ui.ErrorInfo;

import org.json.JSONArray;

final class PregnancyCalcDayHandler extends Handler {
	final PregnancyCalcDayActivity activity;

	PregnancyCalcDayHandler(
			PregnancyCalcDayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (!this.activity.isFinishing()) {
			this.activity.hideProgress();
			switch (message.what) {
			case 20:
				String errorMsg = "数据为空！";
				if (message.obj != null) {
					ServerResponse res = (ServerResponse) message.obj;
					if (res.getRet() == 0) {
						errorMsg = res.getMsg();
					} else {
						JSONArray infoRows = res.getDataRows("PregnancyDayInfo");
						activity.showDayInfo(infoRows);
						break;
					}
				}
				this.activity.handler.obtainMessage(2,
						new ErrorInfo(errorMsg)).sendToTarget();
				break;
			case 2:
				JSONArray infoRows = null;
				activity.showDayInfo(infoRows);
			default:
				break;
			}
		}
	}
}
