package com.ralderel.common.sync;

import android.content.DialogInterface;

import com.ralderel.core.response.ServerResponse;

/**
 * Declining the retry ends the failed part as the path without a dialog does: the error is shown
 * and the queue goes on.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	final BaseSyncData syncData;
	final ServerResponse response;

	CancelClickListener(BaseSyncData data, ServerResponse response) {
		this.syncData = data;
		this.response = response;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		syncData.onItemDone();
		syncData.showError(response.getMsg());
		syncData.handler.sendEmptyMessage(2);
	}
}
