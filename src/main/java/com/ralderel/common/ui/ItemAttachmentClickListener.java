/*
 * Forwards the message in a clicked row. The position tag set by MessageDetailAdapter is parsed as
 * an int, and that row's cursor is passed to forwardMessage.
 */
package com.ralderel.common.ui;

import android.database.Cursor;
import android.view.View;

import com.ralderel.common.TagIds;

final class ItemAttachmentClickListener implements android.view.View.OnClickListener {

	final MessageDetailActivity activity;

	ItemAttachmentClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		int i = Integer.parseInt(view.getTag(TagIds.position).toString());
		Cursor cursor = (Cursor) activity.adapter.getItem(i);
		activity.forwardMessage(cursor);
	}
}
