/*
 * Turns a tap on the message list into opening that message. The row position indexes the list
 * activity's messages array, and optJSONObject gives null for a missing entry, which
 * openMessageDetail ignores.
 */
package com.ralderel.pit.msg;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class ItemClickListener implements AdapterView.OnItemClickListener {

	final MsgListActivity listActivity;

	ItemClickListener(MsgListActivity listActivity) {
		this.listActivity = listActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		JSONObject objMsg = this.listActivity.messages.optJSONObject(position);
		this.listActivity.openMessageDetail(objMsg);
	}
}
