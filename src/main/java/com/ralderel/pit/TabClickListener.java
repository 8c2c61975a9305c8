/*
 * Closes the bottom-tab activity through closeActivity whenever the attached view is clicked.
 */
package com.ralderel.pit;

import android.view.View;

final class TabClickListener implements View.OnClickListener {

	final BaseTabBottomActivity activity;
	
	TabClickListener(BaseTabBottomActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.closeActivity();
	}
}
