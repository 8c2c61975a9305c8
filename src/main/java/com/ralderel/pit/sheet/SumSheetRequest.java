/*
 * Task that sends the summary-list query to the PersonSvr tenant service and posts the reply to
 * the list screen's handler.
 */
package com.ralderel.pit.sheet;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;

final class SumSheetRequest extends BaseTask{
	final DocSheetListActivity activity;
	SumSheetRequest(DocSheetListActivity activity, String json){
		super(json, 0, 21);
		this.activity = activity;
	}
	@Override
	public final void run() {
		final ServerResponse svrResp = activity.global.getSession().callTenantService("PersonSvr", params);
		// The reply goes out as the message object under arg2; SheetListHandler treats code 21,
		// the third constructor argument, as summary rows.
		activity.handler.sendMessage(activity.handler.obtainMessage(arg2, 0, 0, svrResp));
		complete();
	}
}
