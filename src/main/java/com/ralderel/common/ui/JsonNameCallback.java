package com.ralderel.common.ui;

import org.json.JSONObject;

import com.ralderel.common.picker.JsonResultCallback;

final class JsonNameCallback implements JsonResultCallback {

	final MessageDetailActivity activity;

	JsonNameCallback(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Object obj, int i) {
		JSONObject jsonObject = (JSONObject) obj;
		// A missing Name gives an empty string, which is still passed to insertFace.
		String s = jsonObject.optString("Name");
		MessageDetailActivity.insertFace(activity, s);
	}
}
