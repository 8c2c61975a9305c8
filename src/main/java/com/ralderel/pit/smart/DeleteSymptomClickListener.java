/*
 * Opens a confirm dialog when a symptom row's delete icon is tapped; confirming hands the row
 * index to DeleteConfirmListener.
 */
package com.ralderel.pit.smart;

import android.app.AlertDialog;
import android.view.View;

final class DeleteSymptomClickListener implements View.OnClickListener {
	final SmartSymptomExistActivity activity;
	DeleteSymptomClickListener(SmartSymptomExistActivity activity) {
		this.activity = activity;
	}
	public final void onClick(View v) {
		// The tag holds the row position, which SymptomListAdapter sets on each delete icon;
		// Cancel has no listener and only dismisses the dialog.
		Integer i = (Integer)v.getTag();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
			.setTitle("提示")
			.setMessage("确定删除该症状？")
			.setPositiveButton("确定", new DeleteConfirmListener(this, i))
			.setNegativeButton("取消", null);
		builder.create().show();
	}
}
