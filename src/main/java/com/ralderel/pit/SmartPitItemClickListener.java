/*
 * Item click handler that opens the tenant at the tapped list position in SmartPitMainActivity. It
 * ignores the row view and the row id.
 */
package com.ralderel.pit;

import android.view.View;
import android.widget.AdapterView;

final class SmartPitItemClickListener implements AdapterView.OnItemClickListener {
	final SmartPitMainActivity activity;
	SmartPitItemClickListener(SmartPitMainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
		long id) {
		this.activity.openTenant(position);
	}
}
