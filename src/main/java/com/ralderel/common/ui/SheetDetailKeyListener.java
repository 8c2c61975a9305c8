/*
 * Text key listener with auto text on and the given capitalization. It reports a number input
 * type, so the soft keyboard opens in number mode.
 */
package com.ralderel.common.ui;

import android.text.InputType;
import android.text.method.TextKeyListener;

final class SheetDetailKeyListener extends TextKeyListener {
	private final SheetDetailActivity activity;
	
	SheetDetailKeyListener(SheetDetailActivity activity, TextKeyListener.Capitalize capitalize) {
		super(capitalize, true);
		this.activity = activity;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_NUMBER;
	}
}
