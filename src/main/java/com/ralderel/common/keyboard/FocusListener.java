package com.ralderel.common.keyboard;

import android.view.View;

final class FocusListener implements View.OnFocusChangeListener {

	final SuggestPopup owner;

	FocusListener(SuggestPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		View.OnFocusChangeListener original = this.owner.originalFocusListener;
		// The popup closes when its edit loses focus.
		if (!hasFocus) {
			this.owner.dismiss();
		}
		if (original != null) {
			original.onFocusChange(v, hasFocus);
		}
	}

}
