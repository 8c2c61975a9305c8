/*
 * Closes the signature screen by calling finish on click, without setting any result here.
 */
package com.ralderel.common.ui;

import android.view.View;

final class FinishClickListener implements View.OnClickListener
{
	final SignatureActivity activity;
	
	FinishClickListener(SignatureActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
