/*
 * On click, opens the About screen from settings with the slide-right-in and slide-left-out
 * animations.
 */
package com.ralderel.pit.setting;

import android.content.Intent;
import android.view.View;

import com.ralderel.pitcqflzx.R;

final class AboutOpenClickListener implements View.OnClickListener
{
  final SettingActivity activity;

  AboutOpenClickListener(SettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(
    View v)
  {
    Intent intent = new Intent();
    intent.setClass(activity, AboutActivity.class);
    activity.startActivity(intent);
    // This must come after startActivity so that the animation pair applies to this launch.
    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }
}
