/*
 * Click handler that calls SmartPitMainActivity.perform, the same method SmartPitHandler runs for
 * message 28.
 */
package com.ralderel.pit;

import android.view.View;

final class SmartPitClickListener implements View.OnClickListener {
	final SmartPitMainActivity activity;
	SmartPitClickListener(SmartPitMainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.perform();
	}
}
