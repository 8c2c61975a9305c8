/*
 * Passes a click on an item's image to the callback's onImageClick with the item index and answer
 * type, unless the item is read-only.
 */
package com.ralderel.common.view;

import android.view.View;

final class ImageClickListener implements View.OnClickListener {
	final ValSheetDetailItemView detailView;

	ImageClickListener(final ValSheetDetailItemView detailView) {
		this.detailView = detailView;
	}

	@Override
	public final void onClick(final View view) {
		if (!this.detailView.readOnly) {
			detailView.callback.onImageClick(view, this.detailView.itemIndex, this.detailView.answerType);
		}
	}
}
