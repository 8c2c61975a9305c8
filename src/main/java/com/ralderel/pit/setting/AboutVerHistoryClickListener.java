/*
 * On click, starts the version history screen from the About screen, with no transition override,
 * unlike the settings openers that slide in.
 */
package com.ralderel.pit.setting;

import android.content.Intent;
import android.view.View;

final class AboutVerHistoryClickListener implements View.OnClickListener
{
  final AboutActivity activity;

  AboutVerHistoryClickListener(AboutActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(
    View v)
  {
    Intent intent = new Intent();
    intent.setClass(activity, VerHistoryActivity.class);
    activity.startActivity(intent);
  }
}
