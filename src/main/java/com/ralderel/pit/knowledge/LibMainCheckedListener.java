package com.ralderel.pit.knowledge;

import android.widget.CompoundButton;

import com.ralderel.util.ThemeUtil;

final class LibMainCheckedListener implements
		CompoundButton.OnCheckedChangeListener {
	final LibMainActivity activity;

	LibMainCheckedListener(LibMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// The key carries the user code, so each user keeps its own checkbox state.
		ThemeUtil.saveBoolean(activity,
				"Statement_" + activity.app.getUserCode(), isChecked);
	}
}
