package com.ralderel.common.picker;

import android.view.View;
import android.widget.CheckBox;

/**
 * 全选复选框监听器
 */
final class AllCheckListener implements View.OnClickListener {

	final RecipientSelectDialog dialog;

	AllCheckListener(RecipientSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.setAllChecked(((CheckBox) v).isChecked());
	}
}
