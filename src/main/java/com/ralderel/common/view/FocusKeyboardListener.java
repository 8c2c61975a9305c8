/*
 * Hides the soft keyboard whenever the choice text gains focus, so selection items are answered
 * through the option dialog rather than by typing.
 */
package com.ralderel.common.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class FocusKeyboardListener implements View.OnFocusChangeListener {
	final ValSheetDetailItemView detailView;

	FocusKeyboardListener(ValSheetDetailItemView detailView) {
		this.detailView = detailView;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) { // 聚焦
			if (v != null) { // 并且聚焦不为null
				InputMethodManager imm = (InputMethodManager) detailView.context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
