/*
 * Click handler that closes the owning BaseActivity by calling its exitActivity method when the
 * attached view is tapped.
 */
package com.ralderel.pit;

import android.view.View;

final class BaseClickListener implements View.OnClickListener {
	final BaseActivity activity;
	BaseClickListener(BaseActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.exitActivity();
	}
}
