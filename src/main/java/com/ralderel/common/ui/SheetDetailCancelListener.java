/*
 * When the input dialog is cancelled, it passes null to the activity's input callback, if one is
 * set, so the callback knows no field was returned.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

/**
 * 内容输入对话框，结束选择监听类
 */
final class SheetDetailCancelListener implements DialogInterface.OnCancelListener {
	private final SheetDetailActivity activity;
	
	SheetDetailCancelListener(SheetDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.inputCallback != null) {
			activity.inputCallback.onInputResult(null);
		}
	}
}
