/*
 * Click handler that opens the person screen's contact picker.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class PersonRefreshClickListener implements View.OnClickListener {
	
	final PersonActivity activity;
	
	PersonRefreshClickListener(PersonActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showContactPicker();
	}
}
