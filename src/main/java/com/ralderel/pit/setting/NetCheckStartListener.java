/*
 * Resets the test state when the download starts: it records the start time, clears labels,
 * counters and progress, and deletes any file left at apkPath.
 */
package com.ralderel.pit.setting;

import com.ralderel.core.transfer.DownloadStartListener;
import com.ralderel.util.FileUtil;

final class NetCheckStartListener implements DownloadStartListener
{
  final NetCheckActivity activity;

  NetCheckStartListener(NetCheckActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onStart()
  {
    activity.startTime = System.currentTimeMillis();
    activity.curSpeedView.setText("0KB/S");
    activity.avgSpeedView.setText("检测中...");
    activity.lastKb = 0;
    activity.sampleCount = 0;
    activity.progressView.setProgress(0f);
    // Removing the old file means the success listener's existence check only finds this run's
    // download.
    if (FileUtil.pathExists(activity.apkPath))
    {
      FileUtil.deleteFile(activity.apkPath);
    }
  }
}
