/*
 * On confirmation, calls the task manager's clearAll and then reloads the message list so the
 * screen shows the result.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

final class ClearConfirmListener implements android.content.DialogInterface.OnClickListener {

	final ClearMessagesClickListener parent;

	ClearConfirmListener(ClearMessagesClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		parent.activity.global.getTaskManager().clearAll();
		parent.activity.loadMessages();
	}
}
