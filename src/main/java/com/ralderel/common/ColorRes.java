package com.ralderel.common;

import com.ralderel.pitcqflzx.R;

/**
 * Colours the framework reads.
 * Each name is an alias of the app's R; several names may share one resource.
 */
public final class ColorRes {

	public static final int divider = R.color.divider;

	private ColorRes() {
	}
}
