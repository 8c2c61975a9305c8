/*
 * Handles a finished attachment download. It hides the progress indicator, sets the row's
 * DownState to 2, then replays the item click with the position, item code and value mode captured
 * at construction.
 */
package com.ralderel.common.ui;

import org.json.JSONObject;

import com.ralderel.core.transfer.DownloadSuccessListener;
import com.ralderel.core.transfer.FileDownloader;

final class AttachDownloadSuccess implements DownloadSuccessListener
{
	final SheetDetailActivity activity;
	final JSONObject data;
	final int position;
	final String itemCode;
	final boolean inValueMode;
	final String sessionId;
	
	AttachDownloadSuccess(SheetDetailActivity hostActivity, JSONObject dataItem, int position,
			String itemCode, boolean inValueMode, String sessionId)
	{
		this.activity = hostActivity;
		this.data = dataItem;
		this.position = position;
		this.itemCode = itemCode;
		this.inValueMode = inValueMode;
		this.sessionId = sessionId;
	}
	
	@Override
	public void onSuccess(FileDownloader downloader, Object param)
	{
		activity.hideProgress();
		try
		{
			data.put("DownState", 2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// This runs after DownState is set. It also runs when that put fails, because the failure
		// is only logged.
		activity.onItemClick(position, itemCode, inValueMode);
	}
}
