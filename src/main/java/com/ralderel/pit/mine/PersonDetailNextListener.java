/*
 * Click handler that moves the person detail screen one step forward by calling changeDate with
 * +1.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class PersonDetailNextListener implements View.OnClickListener {

	final PersonDetailActivity activity;
	
	PersonDetailNextListener(PersonDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.changeDate(+1);
	}

}
