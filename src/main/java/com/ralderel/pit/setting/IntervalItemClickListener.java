/*
 * Maps the tapped interval row to a number and saves it as the down_msg_interval setting.
 */
package com.ralderel.pit.setting;

import android.view.View;
import android.widget.AdapterView;

final class IntervalItemClickListener implements AdapterView.OnItemClickListener
{
  final SettingActivity activity;

  IntervalItemClickListener(SettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(
    AdapterView<?> parent,
    View view,
    int position,
    long id)
  {
    // Position 0, and any position past 4, keep the default of 3, while positions 1 to 4 give 5,
    // 15, 30 and 60.
    int interval = 3;
    if (position == 1)
    {
      interval = 5;
    }
    else if (position == 2)
    {
      interval = 15;
    }
    else if (position == 3)
    {
      interval = 30;
    }
    else if (position == 4)
    {
      interval = 60;
    }
    // The value is saved as text, e.g. position 2 stores "15".
    activity.settings.setConfig("down_msg_interval", "" + interval);
  }
}
