/*
 * Base activity that applies the application theme on create and refreshes the application's
 * last-action time on resume and on each user interaction. It keeps one reference-counted progress
 * dialog, which is dismissed on destroy.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.picker.AlertDialogs;

public class BaseActivity extends Activity {

	protected boolean exitOnBack;

	protected int dialogCount = 0;

	ProgressDialog progressDialog;

	/**
	 * Changes the text and reshows the dialog without touching dialogCount, and does nothing
	 * before the first showProgress.
	 */
	protected final void updateProgressMessage(String text) {
		if (progressDialog != null) {
			progressDialog.setMessage(text);
			progressDialog.show();
		}
	}

	protected void showProgress(String message) {
		dialogCount++;
		if (progressDialog == null) {
			progressDialog = AlertDialogs.createProgressDialog(this, message);
		} else {
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	/**
	 * Hides only when the count reaches 0: after two showProgress calls, the first hideProgress
	 * leaves the dialog up and the second hides it; the count is then reset to 0.
	 */
	public void hideProgress() {
		dialogCount--;
		if (progressDialog != null && dialogCount <= 0) {
			progressDialog.hide();
			dialogCount = 0;
		}
	}

	protected void finishActivity() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseGlobal app = (BaseGlobal) getApplication();
		app.applyActivityTheme(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing before destruction keeps the dialog's window from leaking the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (exitOnBack && CommonConfig.keyHandlingEnabled) {
			BaseGlobal.isDemoMode();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		((BaseGlobal) getApplication()).updateLastActionTime();
		super.onResume();
	}

	@Override
	public void onUserInteraction() {
		((BaseGlobal) getApplication()).updateLastActionTime();
		super.onUserInteraction();
	}
}
