package com.ralderel.sync;

import android.os.AsyncTask;

import com.ralderel.core.response.ServerResponse;

/**
 * Applies one queued response off the main thread, then goes on with the queue, as processPending
 * does inline when autoUpdate is off.
 */
final class SyncResponseTask extends AsyncTask<ServerResponse, Void, Void> {
	final SyncManager manager;
	final String text;

	SyncResponseTask(SyncManager manager, String text) {
		this.manager = manager;
		this.text = text;
	}

	@Override
	protected final void onPreExecute() {
		manager.setProgressMessage(text);
	}

	@Override
	protected final Void doInBackground(ServerResponse... responses) {
		SyncManager.applySheetResponse(manager, responses[0]);
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		SyncManager.processPending(manager);
	}
}
