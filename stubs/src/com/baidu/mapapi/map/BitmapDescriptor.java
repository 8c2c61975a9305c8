// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptor: a marker image from a
// drawable resource, decoded when first drawn; recycle() frees it for good.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
	private final int resId;
	private Bitmap bitmap;
	private boolean recycled;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	synchronized Bitmap getBitmap(Resources res) {
		if (bitmap == null && !recycled)
			bitmap = BitmapFactory.decodeResource(res, resId);
		return bitmap;
	}

	public synchronized void recycle() {
		if (bitmap != null)
			bitmap.recycle();
		bitmap = null;
		recycled = true;
	}
}
