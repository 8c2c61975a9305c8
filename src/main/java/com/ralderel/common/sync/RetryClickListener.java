/*
 * Handles the retry button of processPending's dialog. It shows a progress message, then starts a
 * DownloadThread that sends the failed request again. The thread gets the saved page number and
 * next-part flag, a clone of the args, the sent request (textValue) and the command (textKey).
 */
package com.ralderel.common.sync;

import android.content.DialogInterface;

import com.ralderel.core.response.ServerResponse;

final class RetryClickListener implements DialogInterface.OnClickListener{
	final BaseSyncData syncData;
	final ServerResponse response;
	
	RetryClickListener(BaseSyncData data, ServerResponse response) {
		this.syncData = data;
		this.response = response;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int num = response.pageCount;
		int sync = (Integer) response.extraThird;

		Object[] args = response != null && response.extraSecond != null ? (Object[]) response.extraSecond : null;

		args = args != null ? args.clone() : null;
		syncData.showMessage("下载数据..." + "\n" + syncData.getItemName()
		+ " " + response.getPartSign() + "/" + response.getPackNum());

		DownloadThread dt = new DownloadThread(this,
				response.textValue, num, sync, args, response.textKey);
		dt.start();

	}
	
}
