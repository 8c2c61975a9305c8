/*
 * Asks the activity to show its managed dialog with id 0 whenever the view this listener is set on
 * is tapped.
 */
package com.ralderel.pit.knowledge;

import android.view.View;

final class VaccinationLibDateClickListener implements View.OnClickListener {

	final VaccinationLibDateActivity activity;

	VaccinationLibDateClickListener(VaccinationLibDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showDialog(0);
	}

}
