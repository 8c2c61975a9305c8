/*
 * Click handler that moves the person detail screen one step back by calling changeDate with -1.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class PersonDetailPrevListener implements View.OnClickListener {
	
	final PersonDetailActivity activity;
	
	PersonDetailPrevListener(PersonDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.changeDate(-1);
	}

}
