/*
 * Click handler that asks the person detail screen to open all reports.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class PersonDetailActionListener implements View.OnClickListener {
	
	final PersonDetailActivity activity;

	PersonDetailActionListener(PersonDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openAllReports();
	}

}
