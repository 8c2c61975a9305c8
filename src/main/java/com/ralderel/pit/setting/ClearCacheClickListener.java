/*
 * On click, clears the app cache by handing the settings activity to the sync manager's
 * clearCache.
 */
package com.ralderel.pit.setting;

import android.view.View;

final class ClearCacheClickListener implements View.OnClickListener
{
  final SettingActivity activity;

  ClearCacheClickListener(SettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(
    View v)
  {
    activity.app.getSyncManager().clearCache(activity);
  }
}
