/*
 * Handles a click on a row's play control. The position tag gives the adapter row, and when that
 * row's column 9 holds at least 5 characters, its column 12 is read before the activity's noop is
 * called.
 */
package com.ralderel.common.ui;

import android.database.Cursor;
import android.view.View;

import com.ralderel.common.TagIds;

final class ItemPlayClickListener implements android.view.View.OnClickListener {

	final MessageDetailActivity activity;

	ItemPlayClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		int i = Integer.parseInt(view.getTag(TagIds.position).toString());
		Cursor cursor = (Cursor) activity.adapter.getItem(i);
		String s = cursor.getString(9);
		if (s != null && s.length() >= 5)
		{
			MessageDetailActivity detail = activity;
			String s1 = cursor.getString(12);
			MessageDetailActivity.noop();
		}
	}
}
