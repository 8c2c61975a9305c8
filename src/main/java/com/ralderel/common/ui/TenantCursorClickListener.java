package com.ralderel.common.ui;

import android.view.View;
import android.widget.CheckedTextView;

final class TenantCursorClickListener implements View.OnClickListener {

	final TenantCursorAdapter adapter;

	TenantCursorClickListener(TenantCursorAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		CheckedTextView check = (CheckedTextView) view;
		check.toggle();
		adapter.activity.setSelectedCheck(check);
	}
}
