package com.ralderel.common;

import com.ralderel.pitcqflzx.R;

/**
 * Attribute sets of the framework's views, read by index.
 * Each name is an alias of the app's R; several names may share one resource.
 */
public final class StyleableIds {

	public static final int[] ComboBox = R.styleable.ComboBox;
	public static final int[] FmtTextView = R.styleable.FmtTextView;
	public static final int[] ValAttachmentView = R.styleable.ValAttachmentView;
	public static final int[] valImageView = R.styleable.valImageView;

	private StyleableIds() {
	}
}
