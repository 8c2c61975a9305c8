/*
 * Each time it runs, scrolls the CompositeScrollView given to the constructor back to its top-left
 * origin (0, 0).
 */
package com.ralderel.pit.knowledge;

import com.ralderel.view.CompositeScrollView;

final class LibMainScrollRunnable implements Runnable {
	final LibMainActivity activity;
	final CompositeScrollView scrollView;

	LibMainScrollRunnable(LibMainActivity activity,
			CompositeScrollView mainScrollView) {
		this.activity = activity;
		this.scrollView = mainScrollView;
	}

	@Override
	public final void run() {
		scrollView.scrollTo(0, 0);
	}
}
