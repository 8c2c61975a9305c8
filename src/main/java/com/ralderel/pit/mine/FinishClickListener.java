/*
 * Click handler that finishes the owning PersonDetailActivity.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final PersonDetailActivity activity;

	FinishClickListener(PersonDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
