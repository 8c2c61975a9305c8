/*
 * Handles the confirm button of the login command dialog by matching the text typed into
 * captchaInput against fixed keywords. A match opens the tenant chooser, the log viewer or the
 * about screen, enables admin mode, clears the data cache, or starts offline login. Any other text
 * does nothing, and the dialog is cancelled in every case.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.core.util.AppUtils;

final class LoginCommandListener implements DialogInterface.OnClickListener {

	final BaseLoginActivity activity;
	
	LoginCommandListener(BaseLoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String s = activity.captchaInput.getText().toString();
		// The numeric code and the cache and about keywords are compared case-sensitively; the
		// other keywords ignore case.
		if ("159357".equals(s))
		{
			activity.openTenantChooser(true);
		} else if ("log".equalsIgnoreCase(s)) // 显示错误
		{
			Intent i = new Intent();
			i.setClass(activity, LogCatActivity.class);
			activity.startActivity(i);
		} else if ("acmesoft".equalsIgnoreCase(s)) {
			// This sets a static flag, so admin mode applies to the whole process, not just to
			// this activity.
			CommonConfig.adminMode = true;
			Toast.makeText(activity, "已升级为管理员身份.", Toast.LENGTH_SHORT).show();
		} else if ("clear".equals(s)) // 清除缓存
		{
			activity.globalApp.getDataStore().clearCache(activity);
		} else if ("offline".equalsIgnoreCase(s)) {
			// Offline login is allowed only when a usercode setting is present.
			boolean hasUser = !AppUtils.isNullOrEmpty(activity
					.settings.getConfigValue("usercode"));
			if (hasUser) {
				activity.loginOffline();
			} else {
				Toast.makeText(activity, "首次请先登录.", Toast.LENGTH_SHORT).show();
			}
		} else if ("about".equals(s)) {
			Intent i = new Intent();
			i.setClass(activity, AboutActivity.class);
			activity.startActivity(i);
		}

		dialog.cancel();
	}
}
