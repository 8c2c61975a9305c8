package com.ralderel.common.ui;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {

	final BaseLoginActivity activity;

	LoginClickListener(BaseLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.hideKeyboard();
		activity.tryLogin(false);
	}
}
