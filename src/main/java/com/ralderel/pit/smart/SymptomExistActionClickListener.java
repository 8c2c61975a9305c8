/*
 * Button handler that calls SmartSymptomExistActivity.showPossibleDiseases on its owning activity.
 */
package com.ralderel.pit.smart;

import android.view.View;

final class SymptomExistActionClickListener implements View.OnClickListener {
	final SmartSymptomExistActivity activity;
	SymptomExistActionClickListener(SmartSymptomExistActivity activity) {
		this.activity = activity;
	}
	public final void onClick(View v) {
		SmartSymptomExistActivity.showPossibleDiseases(activity);
	}
}
