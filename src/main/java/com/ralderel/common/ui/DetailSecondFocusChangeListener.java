/*
 * Hides the soft keyboard on any focus change of a second view, ignoring whether focus was gained
 * or lost.
 */
package com.ralderel.common.ui;

import android.view.View;

final class DetailSecondFocusChangeListener implements android.view.View.OnFocusChangeListener {

	final MessageDetailActivity activity;

	DetailSecondFocusChangeListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {
		ChoiceTenantActivity.hideSoftKeyboard(activity);
	}
}
