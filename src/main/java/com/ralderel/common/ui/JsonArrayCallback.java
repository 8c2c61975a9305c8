/*
 * Receives a JSON array result and hands it to the activity's addReceivers; the int argument is
 * ignored.
 */
package com.ralderel.common.ui;

import org.json.JSONArray;

import com.ralderel.common.picker.JsonResultCallback;

final class JsonArrayCallback implements JsonResultCallback {

	final MessageDetailActivity activity;

	JsonArrayCallback(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Object obj, int i) {
		JSONArray jsonArray = (JSONArray) obj;
		MessageDetailActivity.addReceivers(activity, jsonArray);
	}
}
