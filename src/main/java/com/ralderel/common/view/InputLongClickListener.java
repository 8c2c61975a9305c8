package com.ralderel.common.view;

import android.view.View;

final class InputLongClickListener implements View.OnLongClickListener {
	final ComboBox combo;

	InputLongClickListener(ComboBox combo) {
		this.combo = combo;
	}

	@Override
	public final boolean onLongClick(View v) {
		combo.clear();
		return true;
	}
}
