/*
 * Success listener for a download. When the result's string ends in "zip", ignoring case, it
 * passes that path and its key to SyncManager.unzipPicture. Otherwise, including a null result, it
 * sets the key's config to "0". Either way it then broadcasts a type-8 "LoginUpdate" message
 * carrying the key.
 */
package com.ralderel.sync;

import com.ralderel.core.response.BusMessage;
import com.ralderel.core.transfer.DownloadSuccessListener;
import com.ralderel.core.transfer.FileDownloader;

final class ZipDownloadCallback implements DownloadSuccessListener {
	final boolean useBackup;
	final SyncManager controller;
	final String updateKey;
	ZipDownloadCallback(SyncManager manager, String key) {
		this.controller = manager;
		// Fixed at false in the only constructor, so the non-zip branch writes through
		// setTenantConfig.
		this.useBackup = false;
		this.updateKey = key;
	}
	@Override
	public final void onSuccess(FileDownloader downloader, Object data) {
		if (data != null && data.toString().toLowerCase().endsWith("zip"))
			SyncManager.unzipPicture(controller, data.toString(), updateKey, useBackup);
		else {
			if (useBackup) this.controller.store.setConfig(updateKey, "0");
			else {				
				this.controller.store.setTenantConfig(updateKey, "0");
			}
		}
		BusMessage msg = new BusMessage(8, "LoginUpdate", updateKey);
		this.controller.app.getNavigator().broadcast(msg);
	}

}
