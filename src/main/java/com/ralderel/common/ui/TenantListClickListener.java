package com.ralderel.common.ui;

import android.view.View;
import android.widget.CheckedTextView;

final class TenantListClickListener implements View.OnClickListener {

	final TenantListAdapter adapter;

	TenantListClickListener(TenantListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		CheckedTextView check = (CheckedTextView) view;
		check.toggle();
		adapter.activity.setSelectedCheck(check);
	}
}
