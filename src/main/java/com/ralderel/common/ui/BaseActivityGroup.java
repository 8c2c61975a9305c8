/*
 * ActivityGroup counterpart of BaseActivity's activity tracking: resume and every user interaction
 * refresh the application's last-action time, and key presses go on to the default handling.
 */
package com.ralderel.common.ui;

import android.app.ActivityGroup;
import android.view.KeyEvent;

import com.ralderel.common.util.CommonConfig;

public class BaseActivityGroup extends ActivityGroup {
	protected boolean exitOnBack;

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
