/*
 * Scrolls the given CompositeScrollView back to its top-left corner, then logs the top offset of
 * the activity's pictureFlipper at debug level.
 */
package com.ralderel.pit;

import com.ralderel.util.AppLog;
import com.ralderel.view.CompositeScrollView;

final class HospScrollTopRunnable implements Runnable {

	final HospMainActivity activity;
	final CompositeScrollView scrollView;
	
	HospScrollTopRunnable(HospMainActivity pActivity, CompositeScrollView pScrollView) {
		activity = pActivity;
		scrollView = pScrollView;
	}
	
	@Override
	public final void run() {
		scrollView.scrollTo(0, 0);
		AppLog.logDebug("TOP:" + activity.pictureFlipper.getTop());
	}
}
