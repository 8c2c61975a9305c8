package com.ralderel.pit.setting;

import android.view.View;

final class AboutClickListener implements View.OnClickListener
{
  final AboutActivity activity;

  AboutClickListener(AboutActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(
    View v)
  {
    // Starts an update check from the About screen.
    AboutActivity.checkUpdate(activity);
  }
}
