/*
 * Puts the result's Name field into the content editor. Carriage returns become line feeds, the
 * text is emoji-formatted, and the cursor is moved to the end.
 */
package com.ralderel.common.ui;

import org.json.JSONObject;

import com.ralderel.common.picker.JsonResultCallback;

final class JsonNameTextCallback implements JsonResultCallback {

	final MessageDetailActivity activity;

	JsonNameTextCallback(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Object obj, int i) {
		JSONObject jsonObject = (JSONObject) obj;
		String s = jsonObject.optString("Name").replace('\r', '\n');
		activity.contentEdit.setText(activity.emojiHelper.format(s));
		activity.contentEdit.setSelection(activity.contentEdit.length());
	}
}
