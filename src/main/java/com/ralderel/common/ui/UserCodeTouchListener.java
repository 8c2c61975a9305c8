package com.ralderel.common.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Does not consume the touch, so the user code field keeps its own focus and cursor handling.
 */
final class UserCodeTouchListener implements View.OnTouchListener {

	final BaseLoginActivity activity;

	UserCodeTouchListener(BaseLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}
