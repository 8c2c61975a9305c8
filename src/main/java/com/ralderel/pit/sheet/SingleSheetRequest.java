/*
 * Task that downloads one sheet and its details from the PersonSvr tenant service, stores them,
 * and tells the summary detail screen through sumDetailHandler whether to reopen the sheet.
 */
package com.ralderel.pit.sheet;

import com.ralderel.common.util.BaseTask;
import com.ralderel.common.database.SheetStore;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.AppLog;

final class SingleSheetRequest extends BaseTask {
	final DocSumSheetDetailActivity activity;
	
	SingleSheetRequest(DocSumSheetDetailActivity activity, String json, Object extra){
		super(json, 0, 0, extra);
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		ServerResponse svrResp;
		try {
			String userId = activity.appGlobal.getDataManager().getToken();
			// extra is the sheet id that onLocalSheetMissing passed in.
			String sheetId = (String) this.extra;
			svrResp = activity.appGlobal.getDataManager().callTenantService("PersonSvr", params);
			// Ret 1 means success. Only then are the sheet rows and their details stored, before
			// sumDetailHandler is told to reopen the sheet.
			if (svrResp.getRet() == 1) {
				SheetStore sheetData = activity.appGlobal.getSyncManager().getHelper();
				sheetData.saveSheets(userId, svrResp.getDataRows("SheetList"), "");
				// Details are merged under the sheet id and the screen's cureNo.
				sheetData.mergeSheetDetails(sheetId, activity.cureNo, svrResp.getDataRows("SheetDetail"), "");
				activity.sumDetailHandler.sendMessage(activity.sumDetailHandler.obtainMessage(21, 0, 0, this.extra));
			} else {
				activity.sumDetailHandler.sendMessage(activity.sumDetailHandler.obtainMessage(2, 0, 0, svrResp.getMsg()));
			}
			svrResp.clear();
		} catch (Exception ex) {
			AppLog.logException(ex);
			// An exception sends code 2 with no text, so SumDetailHandler shows its default
			// download error.
			activity.sumDetailHandler.sendEmptyMessage(2);
		}
	}
}
