/*
 * Mutable holder for a bitmap with its width and height, bound to one sheet detail activity.
 */
package com.ralderel.common.ui;

import android.graphics.Bitmap;

final class ImageHolder
{
	Bitmap bitmap;
	int width;
	int height;
	
	final SheetDetailActivity activity;
	
	private ImageHolder(SheetDetailActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	ImageHolder(SheetDetailActivity hostActivity, byte unused)
	{
		this(hostActivity);
	}
}
