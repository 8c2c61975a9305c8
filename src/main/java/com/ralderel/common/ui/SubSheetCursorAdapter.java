/*
 * Binds sub-sheet rows from a cursor and sets an icon on each row according to its sheet type.
 * ColumnCursorAdapter binds the text columns first. This override then reads the view holder array
 * stored in the view's tag, whose second element is the icon.
 */
package com.ralderel.common.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.ralderel.common.DrawableIds;
import com.ralderel.core.util.AppUtils;

final class SubSheetCursorAdapter extends
		com.ralderel.common.adapter.ColumnCursorAdapter {

	final SubSheetActivity activity;

	public SubSheetCursorAdapter(SubSheetActivity activity, Context context,
			int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.activity = activity;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

		final View[] holderViews = (View[]) view.getTag();

		ImageView imgExp = (ImageView) holderViews[1];

		// A row with an empty record id gets no image and is made invisible, so its space stays
		// reserved.
		String sRecId = cursor.getString(columnIndexes[1]);

		// Column 5 is read by absolute index rather than through columnIndexes. Type 1 shows the
		// list icon, type 2 the catalog icon, and any other type the default icon.
		int sheetType = cursor.getInt(5);

		if (AppUtils.isNullOrEmpty(sRecId)) {
			imgExp.setImageResource(0);
			imgExp.setVisibility(View.INVISIBLE);
		} else {
			if (sheetType == 1) {
				imgExp.setImageResource(DrawableIds.listSheetIcon);
			} else if (sheetType == 2) {
				imgExp.setImageResource(DrawableIds.catalogSheetIcon);
			} else {
				imgExp.setImageResource(DrawableIds.defaultSheetIcon);
			}
			imgExp.setVisibility(View.VISIBLE);
		}

	}
}
