package com.ralderel.common.view;

import android.view.View;

final class ArrowClickListener implements View.OnClickListener {
	final ComboBox combo;

	ArrowClickListener(ComboBox combo) {
		this.combo = combo;
	}

	@Override
	public final void onClick(View v) {
		combo.input.showDropDown();
	}
}
