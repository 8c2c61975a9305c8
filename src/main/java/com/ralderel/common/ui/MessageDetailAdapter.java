/*
 * Binds each message row of the detail conversation. Column 6 chooses the bubble side and padding,
 * the mapped columns fill the text views, and the attach, send and face buttons are tagged with
 * the row position and wired to the activity's listeners. The position is captured in getView just
 * before the base adapter binds the row, so the tags name the row being drawn. The attachment view
 * gets the activity's attachment listener, a locked id parsed from column 6 and the JSON from
 * column 10.
 */
package com.ralderel.common.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.TagIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.ColumnCursorAdapter;
import com.ralderel.common.adapter.RowFilter;
import com.ralderel.common.view.FmtTextView;
import com.ralderel.common.view.ValAttachmentView;

final class MessageDetailAdapter extends ColumnCursorAdapter {

	final MessageDetailActivity activity;
	/**
	 * Row index recorded by getView and read by bindView for the button tags.
	 */
	private int position;

	public MessageDetailAdapter(MessageDetailActivity activity, Context context,
			int i, Cursor cursor1, String as[], int ai[]) {
		super(context, i, cursor1, as, ai);
		this.activity = activity;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		RowFilter rowfilter = getRowFilter();
		String s = cursor.getString(6);
		RelativeLayout relativelayout = (RelativeLayout) view
				.findViewById(ViewIds.messageLayout);
		// column 6 selects the side the message bubble is shown on
		if ("0".equals(s)) {
			relativelayout.setBackgroundResource(DrawableIds.bubbleRight);
			// Padding of 50 on the left for one side and on the right for the other keeps each
			// bubble away from the opposite edge.
			view.setPadding(50, 0, 10, 0);
		} else {
			relativelayout.setBackgroundResource(DrawableIds.bubbleLeft);
			view.setPadding(0, 0, 50, 0);
		}
		int i = columnIds.length;
		int ai[] = columnIndexes;
		int ai1[] = columnIds;
		int j = 0;
		do {
			if (j >= i)
				break;
			View view1 = view.findViewById(ai1[j]);
			if (view1 != null) {
				boolean flag = false;
				if (rowfilter != null)
					flag = rowfilter.shouldSkip();
				if (!flag) {
					String s1 = cursor.getString(ai[j]);
					// Both a null value and the literal text "null" are shown as empty.
					if (s1 == null || "null".equals(s1))
						s1 = "";
					if (view1 instanceof FmtTextView)
						((FmtTextView) view1).setValue(s1);
					else if (view1 instanceof TextView) {
						if (j == 1) {
							TextView textview1 = (TextView) view1;
							CharSequence s3 = activity.emojiHelper.format(s1);
							textview1.setText(s3);
						} else {
							if (j == 0) {
								// The first mapped view is visible whenever the activity status is
								// "0". Otherwise it shows only for rows whose column 6 isn't "0"
								// and whose column 8 holds a ';' after its first character: "a;b"
								// shows it, ";b" hides it.
								if ("0".equals(activity.status))
									view1.setVisibility(View.VISIBLE);
								else if (!"0".equals(s)) {
									s1 = cursor.getString(8);
									int k = s1.indexOf(";");
									if (k > 0)
										view1.setVisibility(View.VISIBLE);
									else
										view1.setVisibility(View.GONE);
								} else {
									view1.setVisibility(View.GONE);
								}
							}
							TextView textview = (TextView) view1;
							textview.setText(s1);
						}
					} else {
						// A mapped view that is neither a FmtTextView nor a TextView stops binding
						// with an exception.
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
			j++;
		} while (true);
		String s2 = cursor.getString(9);
		ImageView imageview = (ImageView) view
				.findViewById(ViewIds.attachButton);
		// When column 9 isn't playable, the attach button stays in the layout but is hidden.
		if (MessageDetailActivity.isPlayable(s2)) {
			imageview.setVisibility(View.VISIBLE);
			imageview.setTag(TagIds.position, (new StringBuilder())
					.append(position).toString());
			imageview.setOnClickListener(activity.attachListener);
		} else {
			imageview.setVisibility(View.INVISIBLE);
		}
		ImageView imageview1 = (ImageView) view
				.findViewById(ViewIds.sendButton);
		imageview1.setTag(TagIds.position, (new StringBuilder()).append(
				position).toString());
		imageview1.setOnClickListener(activity.sendListener);
		ImageView imageview2 = (ImageView) view
				.findViewById(ViewIds.faceButton);
		imageview2.setTag(TagIds.position, (new StringBuilder()).append(
				position).toString());
		imageview2.setOnClickListener(activity.faceListener);
		ValAttachmentView valattachmentview = (ValAttachmentView) view
				.findViewById(ViewIds.attachmentView);
		valattachmentview.setListener(activity.attachmentListener);
		ValAttachmentView.noOp();
		// Column 6 must hold an integer here, because Integer.parseInt throws on any other text.
		valattachmentview.setLockedId(Integer.parseInt(s));
		String s4 = cursor.getString(10);
		valattachmentview.setAttachmentsJson(s4);
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		// Stored before super.getView, which binds the row, so bindView sees this row's index.
		position = i;
		return super.getView(i, view, viewgroup);
	}
}
