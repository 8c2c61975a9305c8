package com.ralderel.common.ui;

import android.view.View;
import android.widget.AdapterView;

final class PopupItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final MessageDetailActivity activity;

	PopupItemClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Maps the clicked popup position to a code, passes it to insertFace, then closes the popup.
	 */
	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		String s = activity.emojiHelper.getCode(i);
		MessageDetailActivity.insertFace(activity, s);
		activity.popupWindow.dismiss();
	}
}
