/*
 * Clears the activity's testing flag when the test download fails, as the success and cancel
 * listeners do, and shows nothing to the user.
 */
package com.ralderel.pit.setting;

import com.ralderel.core.transfer.DownloadErrorListener;
import com.ralderel.core.transfer.FileDownloader;

final class NetCheckErrorListener implements DownloadErrorListener
{
  final NetCheckActivity activity;

  NetCheckErrorListener(NetCheckActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onError(
    FileDownloader downer,
    Exception ex)
  {
    activity.testing = false;
  }
}
