/*
 * Clears the drawing in the activity's graffitiView when clicked, without saving anything.
 */
package com.ralderel.common.ui;

import android.view.View;

final class UserSignatureClearListener implements View.OnClickListener {

	final UserSignatureActivity activity;
	
	UserSignatureClearListener(UserSignatureActivity ac){
		this.activity = ac;
	}
	
	@Override
	public final void onClick(View view) {
		activity.graffitiView.clear();
	}

}
