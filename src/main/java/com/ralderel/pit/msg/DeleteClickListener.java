/*
 * Deletes the message shown on the detail screen through the sync manager. It sets result code 1
 * so the list reloads, then closes the screen.
 */
package com.ralderel.pit.msg;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {

	final MsgDetailActivity detailActivity;

	DeleteClickListener(MsgDetailActivity detailActivity) {
		this.detailActivity = detailActivity;
	}

	@Override
	public final void onClick(View v) {
		detailActivity.app.getSyncManager().deleteMsg(this.detailActivity.messageId);
		detailActivity.setResult(1);
		detailActivity.exitActivity();
	}
}
