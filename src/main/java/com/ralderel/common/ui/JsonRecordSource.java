/*
 * Collects parsed configuration records as JSONObjects in the activity's platformConfigs. Each
 * newRecord call creates an object and appends it at once, and setAttribute then fills it in.
 * endDocument asks the activity to register the platforms once all records are in.
 */
package com.ralderel.common.ui;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralderel.common.config.RecordSource;

final class JsonRecordSource implements RecordSource {

	final BaseLoginActivity activity;
	
	JsonRecordSource(BaseLoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final Object completeRecord(Object buffer) {
		return buffer;
	}

	@Override
	public final void startDocument() {
	}

	@Override
	public final void setAttribute(Object buffer, String attrName,
			String value) {
		if (buffer != null) {
			JSONObject jsonObj = (JSONObject) buffer;
			try {
				// putOpt skips a null name or value instead of adding it; a JSONException is only
				// printed.
				jsonObj.putOpt(attrName, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final Object newRecord() {
		JSONObject jsonObj = new JSONObject();
		this.activity.platformConfigs.put(jsonObj);
		return jsonObj;
	}

	@Override
	public final void endDocument() {
		this.activity.registerPlatforms();
	}

}
