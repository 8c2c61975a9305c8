/*
 * Long-press handler that opens SmartPitMainActivity's captcha dialog. It returns false, so the
 * press is not consumed and the view's normal click can still follow.
 */
package com.ralderel.pit;

import android.view.View;

final class SmartPitLongClickListener implements View.OnLongClickListener {
	final SmartPitMainActivity activity;
	SmartPitLongClickListener(SmartPitMainActivity activity){
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		this.activity.showCaptchaDialog();
		return false;
	}
}
