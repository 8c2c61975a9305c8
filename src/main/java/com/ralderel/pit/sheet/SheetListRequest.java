/*
 * Task that sends the sheet-sync JSON to the PersonSvr tenant service and posts the reply to the
 * list screen's handler.
 */
package com.ralderel.pit.sheet;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;

final class SheetListRequest extends BaseTask {
	final DocSheetListActivity activity;
	SheetListRequest(DocSheetListActivity activity, String json){
		super(json, 0, 5);
		this.activity = activity;
	}
	@Override
	public final void run(){
		final ServerResponse svrResp = activity.global.getSession().callTenantService("PersonSvr", params);
		// The whole reply goes out as the message object under arg2, and only then is complete
		// called.
		activity.handler.sendMessage(activity.handler.obtainMessage(arg2, 0, 0, svrResp));
		complete();
	}
}
