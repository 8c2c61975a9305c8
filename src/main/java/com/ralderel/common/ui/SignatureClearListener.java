/*
 * Clears the signature pad, then calls restore on it when retainSignature is true.
 */
package com.ralderel.common.ui;

import android.view.View;

final class SignatureClearListener implements View.OnClickListener
{
	final SignatureActivity activity;
	
	SignatureClearListener(SignatureActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.signatureView.clear();
        if (activity.retainSignature)
        {
        	activity.signatureView.restore();
        }
	}
}
