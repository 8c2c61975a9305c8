/*
 * Finishes UserSignatureActivity on click; nothing is saved here.
 */
package com.ralderel.common.ui;

import android.view.View;

final class UserSignatureCloseListener implements View.OnClickListener {

	final UserSignatureActivity activity;
	
	UserSignatureCloseListener(UserSignatureActivity ac){
		this.activity = ac;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
