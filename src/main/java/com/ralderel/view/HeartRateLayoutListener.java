package com.ralderel.view;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

/**
 * Once the heart-rate screen has its size, makes the bitmap it draws into and draws the empty frame.
 */
final class HeartRateLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final HeartRateScreenView view;

	HeartRateLayoutListener(HeartRateScreenView view) {
		this.view = view;
	}

	@Override
	public final void onGlobalLayout() {
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			view.width = view.getWidth();
			view.height = view.getHeight();
			view.bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888);
			HeartRateScreenView.drawScreen(view);
			view.invalidate();
		}
	}
}
