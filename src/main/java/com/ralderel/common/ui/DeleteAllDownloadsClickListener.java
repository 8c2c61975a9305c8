package com.ralderel.common.ui;

import android.view.View;

/**
 * Deletes every listed task, from the last row up so positions stay valid.
 */
final class DeleteAllDownloadsClickListener implements View.OnClickListener {
	final FileDownListActivity activity;

	DeleteAllDownloadsClickListener(FileDownListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		for (int i = activity.items.size() - 1; i >= 0; i--)
			activity.deleteItem(i, activity.items.get(i).optString("ID"));
		activity.adapter.notifyDataSetChanged();
	}
}
