package com.ralderel.view;

import android.view.ViewTreeObserver;

/**
 * A one-time layout callback that gives the hot-click view its real size once it has one, then
 * places the source bitmap.
 */
final class HotClickLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {

	final HotClickView hotClickView;

	HotClickLayoutListener(HotClickView hotclickview) {
		super();
		hotClickView = hotclickview;
	}

	@Override
	public final void onGlobalLayout() {
		// Removing itself first makes this run only on the first layout pass.
		hotClickView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		hotClickView.viewHeight = hotClickView.getHeight();
		hotClickView.viewWidth = hotClickView.getWidth();
		// centerImage and fitImage come after the size fields are set, so they work with the
		// measured width and height.
		hotClickView.centerImage(hotClickView.sourceBitmap);
		hotClickView.fitImage(hotClickView.sourceBitmap);
	}
}
