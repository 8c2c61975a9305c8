/*
 * Listens for download successes on behalf of a MapImageLoader. When the last pending download
 * finishes, it reports onResult if no failure cleared the loading flag, and onLoadFail otherwise.
 */
package com.ralderel.util;

import com.ralderel.core.transfer.DownloadSuccessListener;
import com.ralderel.core.transfer.FileDownloader;

final class SuccessCallback implements DownloadSuccessListener {

	final MapImageLoader owner;

	SuccessCallback(MapImageLoader aOwner) {

		this.owner = aOwner;
	}

	@Override
	public final void onSuccess(FileDownloader downloader, Object obj) {

		// ANDing with true leaves the flag as it was, so an earlier failure stays recorded.
		this.owner.loading &= true;

		this.owner.decrementPending();

		if (this.owner.isIdle()) {
			if (owner.loading) {
				if (owner.loadedListener != null) {
					owner.loadedListener.onResult(owner.xmlPath, owner.picPath);
				}
			} else {
				if (owner.pictureListener != null) {
					owner.pictureListener.onLoadFail(owner.xmlPath,
							owner.picPath);
				}
			}

		}
	}
}
