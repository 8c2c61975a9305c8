package com.ralderel.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class InputUtil {
	/** Hides the soft keyboard shown for the given view; a null view does nothing. */
	public static void hideKeyboard(Context context, View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** Hides the soft keyboard of the view that has the focus. */
	public static void hideKeyboard(Activity activity) {
		hideKeyboard(activity, activity.getCurrentFocus());
	}
}
