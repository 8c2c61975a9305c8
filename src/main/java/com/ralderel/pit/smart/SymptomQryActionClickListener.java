/*
 * Button handler that calls confirmSelection on its owning SymptomQryActivity.
 */
package com.ralderel.pit.smart;

import android.view.View;

final class SymptomQryActionClickListener implements View.OnClickListener {
	final SymptomQryActivity activity;
	SymptomQryActionClickListener(SymptomQryActivity activity) {
		this.activity = activity;
	}
	public final void onClick(View v) {
		activity.confirmSelection();
	}
}
