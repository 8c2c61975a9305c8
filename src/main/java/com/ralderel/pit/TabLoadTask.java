/*
 * Calls the tab activity's getRequest on a background thread, then on the UI thread casts the
 * result to JSONObject and passes it to onDataReady.
 */
package com.ralderel.pit;

import android.os.AsyncTask;

import org.json.JSONObject;

public final class TabLoadTask extends AsyncTask {
	final BaseTabBottomActivity activity;
	
	public TabLoadTask(BaseTabBottomActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return activity.getRequest();
	}

	@Override
	protected final void onPostExecute(Object result) {
		JSONObject tResult = (JSONObject) result;
		activity.onDataReady(tResult);
		super.onPostExecute(tResult);
	}
}
