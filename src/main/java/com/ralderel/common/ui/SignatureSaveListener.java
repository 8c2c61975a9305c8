/*
 * Returns the drawn signature to the caller. An empty pad or a null bitmap shows a warning and
 * keeps the screen open. Otherwise the bitmap is scaled by imageScale, encoded to bytes under
 * PatSign, set as a RESULT_OK result, and the screen finishes.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.DateUtil;

final class SignatureSaveListener implements View.OnClickListener
{
	final SignatureActivity activity;
	
	SignatureSaveListener(SignatureActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public void onClick(View view)
	{
		if (activity.signatureView.isEmpty())
		{
			AlertDialogs.createWarningDialog(activity, "无效的签名，请重新签名!").show();
			return;
		}
		
		Intent intent = new Intent();
		Bundle args = new Bundle();
		Bitmap bmp = activity.signatureView.getBitmap(activity.hasSignature);
		
		if (bmp == null)
		{
			AlertDialogs.createWarningDialog(activity, "无效的签名，请重新签名!").show();
			return;
		}
		// scale the signature before encoding it.
		Matrix matrix = new Matrix();
		matrix.postScale(activity.imageScale, activity.imageScale);
		// The matrix is applied over the whole bitmap with filtering. For example, an imageScale
		// of 0.5 turns an 800 by 400 signature into 400 by 200.
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		
		args.putByteArray("PatSign", DateUtil.bitmapToBytes(bmp));
		intent.putExtras(args);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
