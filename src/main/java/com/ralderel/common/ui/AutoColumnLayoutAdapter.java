/*
 * Builds the rows of a JSON-backed column grid for AutoColumnActivity, and lets the activity
 * adjust the layout params and styling of each row and cell as JsonRowView creates them. Every
 * override calls the super implementation first and then passes its result through an activity
 * method, so the base class still supplies the defaults.
 */
package com.ralderel.common.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import org.json.JSONObject;

import com.ralderel.common.adapter.JsonRowView;
import com.ralderel.common.model.CellItem;

final class AutoColumnLayoutAdapter extends JsonRowView {

	final AutoColumnActivity activity;
	
	public AutoColumnLayoutAdapter(AutoColumnActivity activity, Context c, int columns,
			List items) {
		super(c, columns, items);
		this.activity = activity;
	}
	public AutoColumnLayoutAdapter(final AutoColumnActivity activity, Context c, int columns, JSONObject data, int textSize, List items) {
		super(c, columns, data, textSize, items);
		this.activity = activity;
	}

	/** The row is built inside the super constructor, before activity is set; the context is the same activity. */
	private AutoColumnActivity host() {
		return (AutoColumnActivity) getContext();
	}

	@Override
	protected final LinearLayout.LayoutParams createRowParams() {
		// Row params and row layouts go through static activity helpers, so they work even while
		// the activity field is still unset during super construction.
		return AutoColumnActivity.identityLayoutParams(super
				.createRowParams());
	}

	@Override
	protected final LinearLayout.LayoutParams createCellParams(
			boolean isDataCell, int colSpan, CellItem item, int maxCellHeight) {
		// The cell params are adjusted together with colSpan, so the activity can size cells that
		// span several columns. host() is used instead of the field for the reason given above.
		return host().adjustLayoutParams(super.createCellParams(
				isDataCell, colSpan, item, maxCellHeight), colSpan);
	}

	@Override
	protected final LinearLayout createRowLayout(Context c, boolean headeRow) {
		return AutoColumnActivity.identityLayout(super.createRowLayout(c,
				headeRow));
	}

	@Override
	protected final void onTextCellCreated(View view) {
		host().styleTextView(view);
	}

	@Override
	protected final void onCellCreated(View view, int row, Object t, int col,
			CellItem item) {
		// Each row object is cast to JSONObject, so a row of any other type throws
		// ClassCastException here.
		JSONObject jsonObj = (JSONObject) t;
		host().styleItemView(view, row, jsonObj, col, item);
	}
}
