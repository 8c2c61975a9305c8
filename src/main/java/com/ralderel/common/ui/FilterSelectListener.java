package com.ralderel.common.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A new filter choice reloads the list from the download store.
 */
final class FilterSelectListener implements AdapterView.OnItemClickListener {
	final FileDownListActivity activity;

	FilterSelectListener(FileDownListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.reload();
	}
}
