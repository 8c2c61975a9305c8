package com.ralderel.common.ui;

import android.view.View;

/**
 * A long press on the developer logo opens the command box (LoginCommandListener).
 */
final class LogoLongClickListener implements View.OnLongClickListener {

	final BaseLoginActivity activity;

	LogoLongClickListener(BaseLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View view) {
		activity.showCaptchaDialog();
		return true;
	}
}
