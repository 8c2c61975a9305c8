package com.ralderel.common.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class DetailSecondFocusChangeListener implements android.view.View.OnFocusChangeListener {

	final MessageDetailActivity activity;

	DetailSecondFocusChangeListener(MessageDetailActivity activity1) {
		activity = activity1;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {
		MessageDetailActivity detail = activity;
		EditText edittext = activity.contentEdit;
		// The keyboard is hidden whether focus was gained or lost, since flag is ignored.
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
	}
}
