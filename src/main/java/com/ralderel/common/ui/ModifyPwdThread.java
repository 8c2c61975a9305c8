/*
 * Background thread that calls the ModifyPassword tenant service with the activity's request body
 * and posts the response to the activity's handler as message 21.
 */
package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.core.response.ServerResponse;

/**
 * 修改密码任务线程
 */
final class ModifyPwdThread extends Thread {
	private final ModifyPwdActivity activity;
	
	ModifyPwdThread(ModifyPwdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			ServerResponse appResponse = activity.global.getSession().callTenantService(
				"ModifyPassword", activity.requestBody);
			activity.handler.sendMessage(activity.handler.obtainMessage(21, appResponse));
		} catch (Exception e) {
			Log.e(activity.global.getAppCode(), e.getMessage());
		}
	}
}
