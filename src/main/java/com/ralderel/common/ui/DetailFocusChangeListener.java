/*
 * Hides the soft keyboard whenever the watched view gains or loses focus, because the focus flag
 * isn't checked.
 */
package com.ralderel.common.ui;

import android.view.View;

final class DetailFocusChangeListener implements android.view.View.OnFocusChangeListener {

	final MessageDetailActivity activity;

	DetailFocusChangeListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {
		ChoiceTenantActivity.hideSoftKeyboard(activity);
	}
}
