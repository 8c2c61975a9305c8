package com.ralderel.common.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the session token in step with the user code field, as onCreate sets it from the field.
 */
final class UserCodeTextWatcher implements TextWatcher {

	final BaseLoginActivity activity;

	UserCodeTextWatcher(BaseLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		activity.fileManager.setToken(s.toString());
	}
}
