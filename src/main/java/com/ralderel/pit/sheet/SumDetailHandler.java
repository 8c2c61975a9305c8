/*
 * Turns SingleSheetRequest's results into UI actions on the summary detail screen, and ignores
 * them once the activity is finishing.
 */
package com.ralderel.pit.sheet;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.AppUtils;
import com.ralderel.util.AppLog;

final class SumDetailHandler extends Handler{
final DocSumSheetDetailActivity activity;

SumDetailHandler(DocSumSheetDetailActivity activity){
	super();
	this.activity = activity;
}

@Override
public final void handleMessage(Message msg) {
	if (activity.isFinishing()) {
		AppLog.logDebug("DocSumSheetDetailActivity except finish");
		return;
	}
	// Code 21 carries the downloaded sheet id, and the sheet is opened again now that its rows
	// have been stored.
	if (msg.what == 21) {
		activity.hideProgress();
		//获取数据补充后再次调用
		activity.openSheet((String) msg.obj, activity.sheetCode);
	} else if (msg.what == 2) {
		activity.hideProgress();
		String error = (String) msg.obj;
		// A null or empty text, as sent after an exception, falls back to a fixed download error
		// message.
		if (AppUtils.isNullOrEmpty(error)) {
			error = "下载表单文书数据失败！";
		}
		AlertDialogs.createWarningDialog(activity, error).show();
	}
}
}
