/*
 * Click handler that finishes TechDetailActivity, returning to the screen below it in the back
 * stack.
 */
package com.ralderel.pit;

import android.view.View;

final class TechDetailCloseListener implements View.OnClickListener {
	final TechDetailActivity activity;
	TechDetailCloseListener(TechDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		this.activity.finish();
	}
}
