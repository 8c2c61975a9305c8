package com.ralderel.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class BitmapUtils {
	/** A copy of the drawable scaled to width x height pixels. */
	public static BitmapDrawable resizeDrawable(BitmapDrawable drawable, int width, int height) {
		Bitmap bitmap = Bitmap.createScaledBitmap(drawable.getBitmap(), width, height, true);
		return new BitmapDrawable(bitmap);
	}
}
