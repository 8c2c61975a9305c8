package com.ralderel.pit.sheet;

import com.ralderel.common.picker.JsonResultCallback;

import org.json.JSONObject;

/**
 * A form picked in the filter dialog starts a new sheet of that form. Forms with HasSub "1" open
 * the sub-sheet page.
 */
final class DialogSelectListener implements JsonResultCallback {
final DocSheetListActivity activity;

DialogSelectListener(DocSheetListActivity activity) {
	super();
	this.activity = activity;
}

@Override
public final void onResult(Object data, int index) {
	JSONObject form = (JSONObject) data;
	activity.createSheet(form.optString("Code"), form.optString("Name"),
			"1".equals(form.optString("HasSub")), form.optString("NeedCheck"));
}

}
