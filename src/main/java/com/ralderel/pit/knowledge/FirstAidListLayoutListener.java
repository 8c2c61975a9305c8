/*
 * Pushes the first-aid list's loading view below the tag handle once the handle has been laid out,
 * by setting the loading container's top margin to the handle's height.
 */
package com.ralderel.pit.knowledge;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

final class FirstAidListLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final FirstAidListActivity activity;

	FirstAidListLayoutListener(FirstAidListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGlobalLayout() {
		// Removing the listener on its first call makes this a one-time adjustment.
		activity.tagHandle.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) activity.loadingView
				.getContainer().getLayoutParams();
		param.topMargin = activity.tagHandle.getHeight();
	}
}
