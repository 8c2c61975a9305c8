/*
 * Turns the drawn signature into bytes and passes them to saveSignature. An empty drawing, or a
 * null bitmap from graffitiView, saves null instead.
 */
package com.ralderel.common.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.ralderel.core.util.DateUtil;

final class UserSignatureConfirmListener implements View.OnClickListener {

	final UserSignatureActivity activity;

	UserSignatureConfirmListener(UserSignatureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.graffitiView.isEmpty()) {
			activity.saveSignature(null);
		} else {
			Bitmap strokeImg = activity.graffitiView
					.getBitmap(activity.signed);
			if (strokeImg == null) {
				activity.saveSignature(null);
				return;
			}
			Matrix matrix = new Matrix();
			// Both axes are scaled by imageScale. For example, a 400x200 stroke bitmap with
			// imageScale 0.5 becomes 200x100 before it is encoded.
			matrix.postScale(activity.imageScale, activity.imageScale);
			Bitmap resizedBitmap = Bitmap.createBitmap(strokeImg, 0, 0,
					strokeImg.getWidth(), strokeImg.getHeight(), matrix, true);
			activity.saveSignature(DateUtil.bitmapToBytes(resizedBitmap));
		}
	}
}
