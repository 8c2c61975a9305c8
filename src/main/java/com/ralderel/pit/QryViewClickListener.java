/*
 * Resets the activity's query on click and passes along the clicked view.
 */
package com.ralderel.pit;

import android.view.View;

final class QryViewClickListener implements View.OnClickListener {

	final BaseQryActivity activity;
	
	QryViewClickListener(BaseQryActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.resetQuery(v);
	}
}
