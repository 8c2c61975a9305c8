package com.ralderel.res;

import com.ralderel.pitcqflzx.R;

/**
 * Attribute sets read by com.ralderel.view classes, by index.
 * Each name is an alias of the app's R; several names may share one resource.
 */
public final class AttrIds {

	public static final int[] padAttrs = R.styleable.ImageShadowView;

	private AttrIds() {
	}
}
