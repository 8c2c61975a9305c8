/*
 * On message 20, reloads the sub-sheet item cursor on the main thread and rebinds the list. The
 * old cursor is closed first, so it is not left open when the new query replaces it.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class SubSheetMessageHandler extends Handler {

	final SubSheetActivity activity;

	SubSheetMessageHandler(SubSheetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			Log.d(activity.app.getAppCode(), "PatSubSheetActivity except finish");
			return;
		}

		if (msg.what == 20) {
			if (activity.itemCursor != null) {
				activity.itemCursor.close();
			}
			// The query uses the activity's current keyValue, sheetParentCode and sheetId.
			activity.itemCursor = activity.queryItems(activity.keyValue,
					activity.sheetParentCode, activity.sheetId);
			activity.hideProgress();
			activity.bindList();
		}
	}
}
