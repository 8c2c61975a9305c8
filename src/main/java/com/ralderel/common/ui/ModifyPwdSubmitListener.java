/*
 * Submit button listener that forwards the click to the activity's static submit method, passing
 * its own activity.
 */
package com.ralderel.common.ui;

import android.view.View;

/**
 * 密码修改提交点击监听
 */
final class ModifyPwdSubmitListener implements View.OnClickListener {
	private final ModifyPwdActivity activity;
	
	ModifyPwdSubmitListener(ModifyPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ModifyPwdActivity.submit(activity);
	}
}
