/*
 * Long-click handler for the choice text that always returns false, leaving the long press
 * unconsumed for the view's default handling.
 */
package com.ralderel.common.view;

import android.view.View;

final class EditLongClickListener implements View.OnLongClickListener {
	final ValSheetDetailItemView detailView;

	EditLongClickListener(final ValSheetDetailItemView detailView) {
		this.detailView = detailView;
	}

	@Override
	public final boolean onLongClick(final View v) {
		if (!this.detailView.readOnly) {
		}
		return false;
	}
}
