/*
 * Click handler that opens UpgradeActivity from the settings screen. It replaces the default
 * transition with the slide_right_in animation for the new page and slide_left_out for the
 * settings page.
 */
package com.ralderel.pit.setting;

import android.content.Intent;
import android.view.View;

import com.ralderel.pitcqflzx.R;

final class OpenUpgradeClickListener implements
        android.view.View.OnClickListener {

    final SettingActivity activity;

    OpenUpgradeClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent localIntent = new Intent();
        localIntent.setClass(activity, UpgradeActivity.class);
        activity.startActivity(localIntent);
        activity.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }
}
