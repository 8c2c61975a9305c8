/*
 * On click, marks the app as logged out and returns to the main activity.
 */
package com.ralderel.pit.setting;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;

final class LogoutClickListener implements View.OnClickListener
{
  final SettingActivity activity;

  LogoutClickListener(SettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(
    View v)
  {
    activity.app.setLoggedIn(false);
    Intent intent = new Intent(activity, HospMainActivity.class);
    // CLEAR_TOP removes the activities stacked above an existing main activity in the task.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
  }
}
