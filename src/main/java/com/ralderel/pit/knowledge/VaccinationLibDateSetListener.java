/*
 * Stores the picked year, month and day on the activity, then calls perform and, after it,
 * resetQuery with queryButton.
 */
package com.ralderel.pit.knowledge;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class VaccinationLibDateSetListener implements DatePickerDialog.OnDateSetListener {

	final VaccinationLibDateActivity activity;

	VaccinationLibDateSetListener(VaccinationLibDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int y, int m, int d) {
		activity.year = y;
		// DatePicker months are zero-based, so March arrives as 2 and is stored unchanged.
		activity.month = m;
		activity.day = d;
		activity.perform();
		activity.resetQuery(activity.queryButton);
	}

}
