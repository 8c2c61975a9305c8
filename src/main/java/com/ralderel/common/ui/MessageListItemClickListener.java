/*
 * Opens a message from the list. The clicked row's id is turned into a string and passed to
 * openMessage along with cursor columns 1, 2, 6 and 7 of the row at the clicked position.
 */
package com.ralderel.common.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class MessageListItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final MessageListActivity activity;

	MessageListItemClickListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		Cursor cursor = (Cursor) adapterview.getItemAtPosition(i);
		StringBuilder stringbuilder = new StringBuilder();
		String s = stringbuilder.append(l).toString();
		String s1 = cursor.getString(1);
		String s2 = cursor.getString(2);
		String s3 = cursor.getString(6);
		String s4 = cursor.getString(7);
		MessageListActivity.openMessage(activity, s, s1, s2, s3, s4);
	}
}
