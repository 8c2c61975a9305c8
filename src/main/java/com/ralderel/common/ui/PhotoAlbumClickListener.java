package com.ralderel.common.ui;

import android.content.Intent;
import android.view.View;

final class PhotoAlbumClickListener implements View.OnClickListener {
	private final PhotographActivity activity;
	
	PhotoAlbumClickListener(PhotographActivity activity) {
		this.activity = activity;
	}
	/**
	 * Album button: picks an image from the gallery; the result comes back as
	 * SelectingLocalFileRequest.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, PhotographActivity.SelectingLocalFileRequest);
	}
}
