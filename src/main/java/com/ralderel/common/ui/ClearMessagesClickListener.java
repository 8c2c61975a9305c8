/*
 * Asks for confirmation before clearing messages. A yes/no dialog is shown with
 * ClearConfirmListener, which does the clearing, and ClearCancelListener, whose click does
 * nothing, so declining leaves the messages untouched.
 */
package com.ralderel.common.ui;

import android.view.View;

import com.ralderel.common.picker.AlertDialogs;

final class ClearMessagesClickListener implements android.view.View.OnClickListener {

	final MessageListActivity activity;

	ClearMessagesClickListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		ClearConfirmListener dialogclearconfirmListener = new ClearConfirmListener(this);
		ClearCancelListener dialogclearcancelListener = new ClearCancelListener(this);
		String s = "\u786E\u8BA4\u8981\u6E05\u7A7A\u6D88\u606F\u5417\uFF1F";
		AlertDialogs.createYesNoDialog(activity, s,
				dialogclearconfirmListener, dialogclearcancelListener).show();
	}
}
