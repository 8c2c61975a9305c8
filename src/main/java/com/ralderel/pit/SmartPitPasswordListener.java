/*
 * Dialog confirm handler that compares the captcha input with a fixed code. On a match, it hides
 * the soft keyboard and calls choosePlatform.
 */
package com.ralderel.pit;

import android.content.DialogInterface;

import com.ralderel.util.InputUtil;

final class SmartPitPasswordListener implements DialogInterface.OnClickListener {
	
	final SmartPitMainActivity activity;

	SmartPitPasswordListener( SmartPitMainActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String pw = this.activity.captchaInput.getText().toString();
		
		if ( "159357".equals(pw) )
		{
			InputUtil.hideKeyboard(this.activity, this.activity.captchaInput);
			this.activity.choosePlatform();
		}

		// The dialog closes whether or not the code matched.
		dialog.cancel();
	}
}
