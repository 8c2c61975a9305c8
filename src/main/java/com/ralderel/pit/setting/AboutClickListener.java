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
    // Tests the network from the About screen.
    activity.testNetStatus();
  }
}
