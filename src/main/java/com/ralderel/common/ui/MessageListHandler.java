/*
 * Handles results posted to the message list screen. A message with what 20 reloads the list and
 * cancels the progress dialog, and an arg1 other than 1 first shows message.obj as a warning. Once
 * the activity is finishing, only a log line is written.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralderel.common.picker.AlertDialogs;

final class MessageListHandler extends Handler {

	final MessageListActivity activity;

	MessageListHandler(MessageListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (activity.isFinishing())
			Log.d(activity.global.getAppCode(), "MessageActivity except finish");
		else if (message.what == 20) {
			int i = message.arg1;
			String s = (String) message.obj;
			if (i != 1) {
				AlertDialogs.createWarningDialog(activity, s).show();
				activity.loadMessages();
				activity.progressDialog.cancel();
			} else {
				activity.loadMessages();
				activity.progressDialog.cancel();
			}
		}
	}
}
