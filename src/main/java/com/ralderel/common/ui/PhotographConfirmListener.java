/*
 * Confirm button listener that warns when no photo exists. Otherwise it writes the bitmap to
 * cameraPath and starts cropping from that file.
 */
package com.ralderel.common.ui;

import android.net.Uri;
import android.view.View;

import com.ralderel.common.picker.AlertDialogs;

import java.io.File;

final class PhotographConfirmListener implements View.OnClickListener {
	private final PhotographActivity activity;
	
	PhotographConfirmListener(PhotographActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.bitmap == null) {
			AlertDialogs.createWarningDialog(activity, "你刚才没有拍照！").show();
			return;
		}
		// The file must be written before cropImage, because the crop uses a file Uri built from
		// the same path.
		PhotographActivity.saveBitmap(activity.cameraPath, activity.bitmap);
		activity.cropImage(Uri.fromFile(new File(activity.cameraPath)));
	}
}
