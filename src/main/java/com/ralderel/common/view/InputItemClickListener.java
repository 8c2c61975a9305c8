package com.ralderel.common.view;

import android.view.View;
import android.widget.AdapterView;

final class InputItemClickListener implements AdapterView.OnItemClickListener {
	final ComboBox combo;

	InputItemClickListener(ComboBox combo) {
		this.combo = combo;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		combo.selectedIndex = position;
		combo.selectionMade = true;
		if (combo.itemClickListener != null) {
			combo.itemClickListener.onItemClick(parent, view, position, id);
		}
	}
}
