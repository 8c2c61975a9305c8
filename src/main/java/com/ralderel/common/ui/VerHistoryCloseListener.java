/*
 * Finishes VerHistoryActivity on click.
 */
package com.ralderel.common.ui;

import android.view.View;

final class VerHistoryCloseListener implements View.OnClickListener {

	final VerHistoryActivity activity;
	
	VerHistoryCloseListener(VerHistoryActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
