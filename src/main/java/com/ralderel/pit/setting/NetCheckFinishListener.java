/*
 * Clears the testing flag when the test download is cancelled, and leaves the speed labels as they
 * are.
 */
package com.ralderel.pit.setting;

import com.ralderel.core.transfer.DownloadCancelListener;

final class NetCheckFinishListener implements DownloadCancelListener
{
  final NetCheckActivity activity;

  NetCheckFinishListener(NetCheckActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCancel()
  {
    activity.testing = false;
  }
}
