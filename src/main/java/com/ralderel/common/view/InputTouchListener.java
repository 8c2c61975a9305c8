package com.ralderel.common.view;

import android.view.MotionEvent;
import android.view.View;

final class InputTouchListener implements View.OnTouchListener {
	final ComboBox combo;

	InputTouchListener(ComboBox combo) {
		this.combo = combo;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Without typed input the list is the only way to choose, so a tap opens it.
		if ("DropDownList".equals(combo.mode) && event.getAction() == MotionEvent.ACTION_UP) {
			combo.input.showDropDown();
		}
		return combo.touchListener != null && combo.touchListener.onTouch(v, event);
	}
}
