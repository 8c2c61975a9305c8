/*
 * Listens for download errors on behalf of a MapImageLoader. Each failure lowers the pending count
 * and clears the loading flag, and onLoadFail is reported once the loader is idle.
 */
package com.ralderel.util;

import com.ralderel.core.transfer.DownloadErrorListener;
import com.ralderel.core.transfer.FileDownloader;

final class FailureCallback implements DownloadErrorListener {

	final MapImageLoader owner;

	FailureCallback(MapImageLoader aOwner) {

		this.owner = aOwner;
	}

	@Override
	public final void onError(FileDownloader downloader, Exception e) {

		this.owner.decrementPending();

		// One failure clears the shared flag for the whole batch, so later successes still end in
		// onLoadFail.
		owner.loading &= false;

		if (this.owner.isIdle()) {

			if (this.owner.pictureListener != null) {

				this.owner.pictureListener.onLoadFail(this.owner.xmlPath,
						this.owner.picPath);
			}
		}
	}
}
