/*
 * Binds each row of the message list from the mapped cursor columns into text, formatted-text and
 * image views. The value of the first mapped column steers the row. When it is "0", the second
 * text shows the column two places after it and the icon is the sent icon. Otherwise, the column
 * just after it picks the unread icon for "0" and the read icon for anything else.
 */
package com.ralderel.common.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.adapter.ColumnCursorAdapter;
import com.ralderel.common.adapter.RowFilter;
import com.ralderel.common.view.FmtTextView;

final class MessageListAdapter extends ColumnCursorAdapter {

	final MessageListActivity activity;

	public MessageListAdapter(MessageListActivity activity, Context context, int i,
			Cursor cursor1, String as[], int ai[]) {
		super(context, i, cursor1, as, ai);
		this.activity = activity;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		RowFilter rowfilter = getRowFilter();
		int i = columnIds.length;
		int ai[] = columnIndexes;
		int ai1[] = columnIds;
		// Read once per row from the first mapped column; it decides both the alternate text and
		// the icon.
		String s = cursor.getString(ai[0]);
		for (int j = 0; j < i; j++) {
			View view1 = view.findViewById(ai1[j]);
			if (view1 == null)
				continue;
			boolean flag = false;
			if (rowfilter != null)
				flag = rowfilter.shouldSkip();
			if (flag)
				continue;
			String s1 = cursor.getString(ai[j]);
			if (s1 == null || "null".equals(s1))
				s1 = "";
			if (view1 instanceof FmtTextView) {
				((FmtTextView) view1).setValue(s1);
			} else if (view1 instanceof TextView) {
				// Only the third mapped text goes through the emoji formatter.
				if (j == 2) {
					TextView textview2 = (TextView) view1;
					CharSequence s3 = activity.emojiHelper.format(s1);
					textview2.setText(s3);
				} else {
					if (j == 1 && "0".equals(s))
						s1 = cursor.getString(ai[0] + 2);
					TextView textview1 = (TextView) view1;
					textview1.setText(s1);
				}
			} else if (view1 instanceof ImageView) {
				ImageView imageview = (ImageView) view1;
				if ("0".equals(s))
					imageview.setBackgroundResource(DrawableIds.iconSent);
				else if ("0".equals(cursor.getString(ai[0] + 1)))
					imageview.setBackgroundResource(DrawableIds.iconUnread);
				else
					imageview.setBackgroundResource(DrawableIds.iconRead);
			} else {
				// Any other mapped view type stops binding with an exception.
				throw new IllegalStateException(
						(new StringBuilder())
								.append(
										view1.getClass()
												.getName())
								.append(
										" is not a  view that can be bounds by this SimpleCursorAdapter")
								.toString());
			}
		}
	}
}
