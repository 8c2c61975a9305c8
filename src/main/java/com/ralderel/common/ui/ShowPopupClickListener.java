package com.ralderel.common.ui;

import android.view.View;

final class ShowPopupClickListener implements android.view.View.OnClickListener {

	final MessageDetailActivity activity;

	ShowPopupClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Example: a popup of 200 px and a view of 48 px give an offset of -238, which is a 10 px
	 * overlap.
	 */
	@Override
	public final void onClick(View view) {
		// open the popup upwards, just above the clicked view
		activity.popupWindow.showAsDropDown(view, 0,
				-activity.popupWindow.getHeight() - view.getHeight() + 10);
	}
}
