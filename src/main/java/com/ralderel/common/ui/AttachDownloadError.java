/*
 * Handles a failed attachment download for one sheet row. It hides the progress indicator, sets
 * the row's DownState to -2 and shows a warning dialog asking the user to retry later.
 */
package com.ralderel.common.ui;

import org.json.JSONObject;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.transfer.DownloadErrorListener;
import com.ralderel.core.transfer.FileDownloader;

final class AttachDownloadError implements DownloadErrorListener
{
	final SheetDetailActivity activity;
	final JSONObject data;
	
	AttachDownloadError(SheetDetailActivity hostActivity, JSONObject dataItem)
	{
		activity = hostActivity;
		data = dataItem;
	}
	
	@Override
	public void onError(FileDownloader downloader, Exception e)
	{
		activity.hideProgress();
		try
		{
			// A failed JSON put is only logged, so the warning dialog still appears.
			data.put("DownState", -2);
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
		AlertDialogs.createWarningDialog(activity, "下载附件失败，请稍候重试!").show();
	}
}
