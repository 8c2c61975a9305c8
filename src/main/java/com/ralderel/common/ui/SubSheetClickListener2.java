package com.ralderel.common.ui;

import android.view.View;

import com.ralderel.common.TagIds;

final class SubSheetClickListener2 implements View.OnClickListener {

	final SubSheetActivity activity;

	SubSheetClickListener2(SubSheetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.loading) {
			return;
		}
		view.getTag(TagIds.itemCode);
		SubSheetActivity.canLoadNext();

		activity.handleAction((String) view.getTag(TagIds.itemCode));
	}
}
