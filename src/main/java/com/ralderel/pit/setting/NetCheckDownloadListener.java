/*
 * Ends a speed test when its download succeeds: it clears the testing flag, shows the mean speed
 * and deletes the downloaded file.
 */
package com.ralderel.pit.setting;

import com.ralderel.core.transfer.DownloadSuccessListener;
import com.ralderel.core.transfer.FileDownloader;
import com.ralderel.util.FileUtil;

import java.io.File;

final class NetCheckDownloadListener implements DownloadSuccessListener
{
  final NetCheckActivity activity;

  NetCheckDownloadListener(NetCheckActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onSuccess(
    FileDownloader downer,
    Object data)
  {
    activity.testing = false;

    File file = new File(activity.apkPath);
    if (FileUtil.fileExists(file))
    {
      // sampleCount is the sum of the per-update speeds and lastKb is the number of updates, e.g.
      // speeds of 100, 200 and 300 give 600 / 3 = 200KB/S, and zero updates show the error text.
      if (activity.lastKb != 0)
      {
        activity.avgSpeedView.setText(activity.sampleCount / activity.lastKb + "KB/S");
      }
      else
      {
        activity.avgSpeedView.setText("检测异常");
      }
      FileUtil.deleteFile(activity.apkPath);
    }
  }
}
