/*
 * Download-success callback: it unpacks the downloader's payload, which must be an Object[]
 * holding an ImageView at index 0 and a String at index 1. It then calls the owner's loadImage
 * with those values and false.
 */
package com.ralderel.sync;

import android.widget.ImageView;

import com.ralderel.core.transfer.DownloadSuccessListener;
import com.ralderel.core.transfer.FileDownloader;

final class ImageLoadCallback implements DownloadSuccessListener {

	final SyncManager imageLoader;

	ImageLoadCallback(SyncManager imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public final void onSuccess(FileDownloader downloader, Object response) {
		Object[] objs = (Object[]) downloader.payload;
		imageLoader.loadImage((ImageView) objs[0], (String) objs[1], false);
	}

}
