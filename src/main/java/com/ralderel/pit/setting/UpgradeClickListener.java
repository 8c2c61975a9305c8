/*
 * On click, starts an update check that asks for the AppUpdate data set.
 */
package com.ralderel.pit.setting;

import android.view.View;

final class UpgradeClickListener implements View.OnClickListener
{
  final UpgradeActivity activity;

  UpgradeClickListener(UpgradeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(
    View v)
  {
    activity.checkUpdate("AppUpdate");
  }
}
