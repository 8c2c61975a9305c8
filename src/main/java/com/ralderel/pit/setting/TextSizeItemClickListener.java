/*
 * Stores the chosen text size and sets ThemeUtil.textSize to match.
 */
package com.ralderel.pit.setting;

import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;

final class TextSizeItemClickListener implements AdapterView.OnItemClickListener
{
  final SettingActivity activity;

  TextSizeItemClickListener(SettingActivity activity)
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
    // The size is saved as position minus 1, so small, normal and big become "-1", "0" and "1".
    // Positions above 2 also get the big size.
    activity.settings.setConfig("app_textsize", "" + (position - 1));
    if (position == 0)
    {
      ThemeUtil.textSize = activity.resources.getDimension(R.dimen.itemtextsmall);
    }
    else if (position == 1)
    {
      // Normal keeps the layouts' own size.
      ThemeUtil.textSize = 0;
    }
    else
    {
      ThemeUtil.textSize = activity.resources.getDimension(R.dimen.itemtextbig);
    }
  }
}
