package com.ralderel.common;

import com.ralderel.pitcqflzx.R;

/**
 * Styles the framework applies.
 * Each name is an alias of the app's R; several names may share one resource.
 */
public final class StyleIds {

	public static final int dialogTheme = R.style.CommonDialogTheme;

	private StyleIds() {
	}
}
