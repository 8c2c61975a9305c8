/*
 * Handles a click on the settings screen by doing nothing, so the click is consumed without
 * effect.
 */
package com.ralderel.pit.setting;

import android.view.View;

final class SettingEmptyClickListener implements View.OnClickListener
{
  final SettingActivity activity;

  SettingEmptyClickListener(SettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(
    View v)
  {
  }
}
