package com.ralderel.common.ui;

import android.view.View;

final class ModifyPwdBackClickListener implements android.view.View.OnClickListener {

	final ModifyPwdActivity activity;

	ModifyPwdBackClickListener(ModifyPwdActivity activity1) {
		activity = activity1;
	}

	/**
	 * Back button: finishing the activity returns to the previous screen.
	 */
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
