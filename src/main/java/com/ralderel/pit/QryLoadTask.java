/*
 * Calls the activity's buildRequest on a background thread, then on the UI thread casts the result
 * to JSONObject and hands it to onDataLoaded.
 */
package com.ralderel.pit;

import android.os.AsyncTask;

import org.json.JSONObject;

public final class QryLoadTask extends AsyncTask {

	final BaseQryActivity activity;
	
	public QryLoadTask(BaseQryActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return activity.buildRequest();
	}

	@Override
	protected final void onPostExecute(Object result) {
		JSONObject tResult = (JSONObject) result;
		activity.onDataLoaded(tResult);
		super.onPostExecute(tResult);
	}
}
