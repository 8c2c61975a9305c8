package com.ralderel.util;

import android.app.Activity;

public final class ActivityHelper {
	/** Readies a screen to hand over to another app: its soft keyboard is put away. */
	public static void prepareLeave(Activity activity) {
		InputUtil.hideKeyboard(activity);
	}
}
