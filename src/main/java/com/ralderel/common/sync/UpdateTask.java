package com.ralderel.common.sync;

import android.os.AsyncTask;

import com.ralderel.core.response.ServerResponse;

/**
 * Applies one queued part off the handler thread, then goes on with the queue, as SyncHandler does
 * inline when useHandler is off.
 */
final class UpdateTask extends AsyncTask<ServerResponse, Void, Void> {
	final BaseSyncData syncData;
	final String text;

	UpdateTask(BaseSyncData data, String text) {
		this.syncData = data;
		this.text = text;
	}

	@Override
	protected final void onPreExecute() {
		syncData.onProgress(text);
	}

	@Override
	protected final Void doInBackground(ServerResponse... responses) {
		BaseSyncData.applyUpdate(syncData, responses[0]);
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		BaseSyncData.processPending(syncData);
	}
}
