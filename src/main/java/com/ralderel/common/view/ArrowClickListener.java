package com.ralderel.common.view;

import android.view.View;
import android.widget.Filterable;

final class ArrowClickListener implements View.OnClickListener {
	final ComboBox combo;

	ArrowClickListener(ComboBox combo) {
		this.combo = combo;
	}

	@Override
	public final void onClick(View v) {
		// The shown value filtered the list down to itself; the arrow offers every row again.
		((Filterable) combo.input.getAdapter()).getFilter().filter(null);
		combo.input.showDropDown();
	}
}
