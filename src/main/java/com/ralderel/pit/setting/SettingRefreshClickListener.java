package com.ralderel.pit.setting;

import android.view.View;

final class SettingRefreshClickListener implements View.OnClickListener
{
  final SettingActivity activity;

  SettingRefreshClickListener(SettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(
    View v)
  {
    // Opens the password page, or the login page when logged out.
    activity.openPasswordPage();
  }
}
