/*
 * On each progress report, updates the progress bar and current-speed label, and builds up the
 * totals that the success listener averages.
 */
package com.ralderel.pit.setting;

import com.ralderel.core.transfer.DownloadProgressListener;

final class NetCheckProgressListener implements DownloadProgressListener
{
  final NetCheckActivity activity;

  NetCheckProgressListener(NetCheckActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onProgress(
    int currentSize,
    int completeSize,
    int totalSize)
  {
    // This is the fraction done, e.g. 512 of 2048 gives 0.25.
    activity.progressView.setProgress(completeSize * 1.0f / totalSize);

    int curkb = activity.getSpeed(completeSize);
    activity.sampleCount += curkb;
    activity.lastKb++;
    activity.curSpeedView.setText(curkb + "KB/S");
  }
}
