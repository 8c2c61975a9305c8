package com.ralderel.common.ui;

import android.net.Uri;
import android.view.View;

import com.ralderel.core.util.AppUtils;

import java.io.File;

final class PhotographConfirmListener implements View.OnClickListener {
	private final PhotographActivity activity;
	
	PhotographConfirmListener(PhotographActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Needs a captured bitmap; otherwise it warns and stops.
		if (activity.bitmap == null) {
			AppUtils.createWarningDialog(activity, "你刚才没有拍照！").show();
			return;
		}
		// The bitmap is written to cameraPath first, because the crop step is given that file's
		// URI.
		PhotographActivity.saveBitmap(activity.cameraPath, activity.bitmap);
		PhotographActivity.cropImage(activity, Uri.fromFile(new File(activity.cameraPath)));
	}
}
