/*
 * Click handler that opens NetCheckActivity from the settings screen with an explicit intent, no
 * extras and the default transition.
 */
package com.ralderel.pit.setting;

import android.content.Intent;
import android.view.View;

final class OpenNetCheckClickListener implements
        android.view.View.OnClickListener {

    final SettingActivity activity;

    OpenNetCheckClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View paramView) {
        Intent localIntent = new Intent();
        localIntent.setClass(activity, NetCheckActivity.class);
        activity.startActivity(localIntent);
    }
}
