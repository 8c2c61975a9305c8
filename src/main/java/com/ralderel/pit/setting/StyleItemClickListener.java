/*
 * Applies the theme chosen in the style box and reopens settings when the theme changes.
 */
package com.ralderel.pit.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.util.ThemeUtil;

final class StyleItemClickListener implements AdapterView.OnItemClickListener
{
  final SettingActivity activity;

  StyleItemClickListener(SettingActivity activity)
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
    String name = activity.styleBox.getSelectedValue("Name");
    String code = activity.styleBox.getSelectedValue("Code");
    // Themes are compared as bit flags, e.g. position 2 gives 4, so tapping the current theme only
    // resets the box text.
    int flag = (int)Math.pow(2, position);
    activity.styleBox.setValue(name);
    if (flag != ThemeUtil.themeFlag)
    {
      activity.settings.setConfig("Style", code);
      ThemeUtil.setTheme(code);
      // Restarts the settings screen through CLEAR_TOP so it is rebuilt in the new theme, and
      // passes oldStyle along.
      Intent intent = new Intent(activity, SettingActivity.class);
      intent.putExtra("OldStyle", activity.oldStyle);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activity.startActivity(intent);
    }
  }
}
