/*
 * Load-more button listener; the loading flag is set before refresh, so a second tap during a load
 * is ignored.
 */
package com.ralderel.common.ui;

import android.view.View;

final class PageableLoadMoreListener implements View.OnClickListener {
	private final PageableListviewActivity activity;
	
	PageableLoadMoreListener(PageableListviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.loading) return;
		activity.setLoading(true);
		activity.refresh();
	}
}
