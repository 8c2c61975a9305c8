package com.ralderel.common.ui;

import android.database.Cursor;
import android.view.View;

import com.ralderel.common.TagIds;

final class ItemResendClickListener implements android.view.View.OnClickListener {

	final MessageDetailActivity activity;

	ItemResendClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The row position arrives as a string tag set by the adapter's bindView.
		int i = Integer.parseInt(view.getTag(TagIds.position).toString());
		Cursor cursor = (Cursor) activity.adapter.getItem(i);
		activity.global.getTaskManager().deleteMessage(cursor.getString(0));
		activity.global.getTaskManager().deleteAttachments(cursor.getString(10));
		// The cursor is requeried before refreshing, so the list and status no longer show the deleted row.
		activity.cursor.requery();
		MessageDetailActivity.refreshList(activity);
		activity.adapter.notifyDataSetChanged();
		MessageDetailActivity.markNeedUpdate(activity);
	}
}
