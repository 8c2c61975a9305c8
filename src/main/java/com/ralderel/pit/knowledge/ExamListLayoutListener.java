/*
 * Runs once, after a layout pass has measured the tag handle, and copies the handle's height into
 * the loading container's top margin so the loading view sits below it.
 */
package com.ralderel.pit.knowledge;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

final class ExamListLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final ExamListActivity activity;

	ExamListLayoutListener(ExamListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGlobalLayout() {
		// Unregistering on the first call keeps later layout passes from running this again.
		activity.tagHandle.getViewTreeObserver().removeGlobalOnLayoutListener(
				this);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) activity.loadingView
				.getContainer().getLayoutParams();
		param.topMargin = activity.tagHandle.getHeight();
	}
}
