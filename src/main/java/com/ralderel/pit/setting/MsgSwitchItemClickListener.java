/*
 * Saves the message switch choice as the row position, and acts only when it differs from the
 * stored value, which defaults to "1".
 */
package com.ralderel.pit.setting;

import android.view.View;
import android.widget.AdapterView;

import com.ralderel.core.response.BusMessage;

final class MsgSwitchItemClickListener implements AdapterView.OnItemClickListener
{
  final SettingActivity activity;

  MsgSwitchItemClickListener(SettingActivity activity)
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
    String def = activity.settings.getConfigOrDefault("MsgSwitch", "1");
    if (!def.equals("" + position))
    {
      activity.settings.setConfig("MsgSwitch", "" + position);
      // Position 0 stops the navigator, and any other position dispatches bus message 180 named
      // HospMain_ExitApp. Tapping the current choice again does nothing.
      if (position == 0)
      {
        activity.app.getNavigator().stop();
      }
      else
      {
        activity.app.getNavigator().dispatch(new BusMessage(180, "HospMain_ExitApp", ""));
      }
    }
  }
}
