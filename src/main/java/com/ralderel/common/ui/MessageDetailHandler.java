/*
 * Handles messages posted to the detail screen; only what 20 is acted on, and once the activity is
 * finishing, a log line is all that happens.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralderel.common.picker.AlertDialogs;

final class MessageDetailHandler extends Handler {

	final MessageDetailActivity activity;

	MessageDetailHandler(MessageDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (activity.isFinishing())
			Log.d(activity.global.getAppCode(), "MessageDetailActivity except finish");
		else if (message.what == 20) {
			// The cursor is requeried before the list refresh and the adapter notify, so both show
			// the current rows; a null cursor skips this step.
			if (activity.cursor != null) {
				activity.cursor.requery();
				MessageDetailActivity.refreshList(activity);
				activity.adapter.notifyDataSetChanged();
			}
			// Hint dialogs appear only for a new message, with arg1 of 1 picking one text and any
			// other value the other; the progress dialog is cancelled either way.
			if (activity.isNewMsg)
				if (message.arg1 == 1)
					AlertDialogs.createHintDialog(activity,
							"\u53D1\u9001\u6210\u529F").show();
				else
					AlertDialogs
							.createHintDialog(activity,
									"\u53D1\u9001\u6D88\u606F\u51FA\u73B0\u5F02\u5E38\uFF0C\u5C06\u7A0D\u540E\u4E3A\u60A8\u81EA\u52A8\u91CD\u53D1")
							.show();
			activity.progressDialog.cancel();
		}
	}
}
