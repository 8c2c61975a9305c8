/*
 * On click, starts a network speed test through the activity's startTest.
 */
package com.ralderel.pit.setting;

import android.view.View;

final class NetCheckClickListener implements View.OnClickListener
{
  final NetCheckActivity activity;

  NetCheckClickListener(NetCheckActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(
    View v)
  {
    activity.startTest();
  }
}
