/*
 * Handles the list screen's server replies: code 21 carries summary rows and code 5 carries sheet
 * and detail changes. Summary rows go straight to onDataLoaded. Sheet changes are stored with
 * their new sync times, and then loadUrl is called. Messages that arrive after the activity starts
 * finishing are dropped.
 */
package com.ralderel.pit.sheet;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.AppUtils;
import com.ralderel.util.AppLog;

import org.json.JSONArray;

final class SheetListHandler extends Handler {
	final DocSheetListActivity activity;
	
	SheetListHandler(DocSheetListActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			AppLog.logDebug("DocSheetListActivity is finish...");
			return;
		}
		if (msg.what == 21) {
			ServerResponse svrResp = (ServerResponse) msg.obj;
			// A null reply, or one with zero results, only logs; when there is a reply, a warning
			// dialog also shows the server's message.
			if (svrResp == null || svrResp.getResultCount() == 0) {
				if (svrResp != null) {
					AlertDialogs.createWarningDialog(activity, svrResp.getMsg()).show();
				}
				AppLog.logDebug("loading sum sheet error!");
			} else {
				activity.data = svrResp.getDataRows("PatSumSheetList");
				activity.onDataLoaded(activity.data);
				svrResp.clear();
			}
			activity.hideProgress();
		} else if (msg.what == 5) {
			ServerResponse svrResp = (ServerResponse) msg.obj;
			// Ret 0 counts as failure; any other value goes on to store the data.
			if (svrResp.getRet() == 0) {
				AlertDialogs.createWarningDialog(activity, svrResp.getMsg()).show();
				AppLog.logDebug("loading sum sheet error!");
			} else {
				final String patCode = AppUtils.nullToEmpty(activity.appGlobal.getAccountId());
				try {
					JSONArray jsonArray = svrResp.getDataRows("SheetList");
					final String sSyncTime = svrResp.getString("SheetList", "LastTime");
					svrResp.getInt("SheetList", "EmptyData");
					activity.sheetData.saveBasicSheets(jsonArray, sSyncTime);
					activity.appGlobal.getSyncManager().saveSyncTimeFor(patCode, "lastbizsheet", svrResp.getString("SheetList", "LastTime"));
				} catch (Exception ex) {
					AppLog.logException(ex);
				}
				// The two halves are stored in separate try blocks, so a failure while saving
				// sheets still lets the details be saved, each with its own sync time.
				try{
					JSONArray jsonArray = svrResp.getDataRows("SheetDetail");
					final String sSyncTime = svrResp.getString("SheetDetail", "LastTime");
					svrResp.getInt("SheetDetail", "EmptyData");
					activity.sheetData.saveSheetDetails(jsonArray, sSyncTime);
					activity.appGlobal.getSyncManager().saveSyncTimeFor(patCode, "lastbizsheetdetail", svrResp.getString("SheetDetail", "LastTime"));
				} catch (Exception ex) {
					AppLog.logException(ex);
				}
			}
			// Runs whether or not the download succeeded, then the progress indicator is hidden.
			activity.loadUrl(activity.url);
			activity.hideProgress();
		}
	}

}
