/*
 * Close button listener that simply finishes the photo activity.
 */
package com.ralderel.common.ui;

import android.view.View;

final class PhotographCloseListener implements View.OnClickListener {
	private final PhotographActivity activity;
	
	PhotographCloseListener(PhotographActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
