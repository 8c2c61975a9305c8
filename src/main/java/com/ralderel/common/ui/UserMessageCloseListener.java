/*
 * Finishes UserMessageActivity when the attached view is clicked.
 */
package com.ralderel.common.ui;

import android.view.View;

final class UserMessageCloseListener implements View.OnClickListener {

	final UserMessageActivity activity;
	
	UserMessageCloseListener(UserMessageActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
