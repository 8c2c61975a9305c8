/*
 * Click handler that closes TopTabHostActivity by calling its closeActivity method.
 */
package com.ralderel.pit;

import android.view.View;

final class TopTabHostClickListener implements View.OnClickListener {
	final TopTabHostActivity activity;
	TopTabHostClickListener(TopTabHostActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.closeActivity();
	}
}
