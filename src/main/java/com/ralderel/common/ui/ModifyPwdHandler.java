/*
 * Shows the password change result on the main thread. It closes the progress dialog for any
 * message, then for message 21 shows either a warning with the server text or a success hint.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;

/**
 * 修改密码多线程消息处理类
 */
final class ModifyPwdHandler extends Handler {
	private final ModifyPwdActivity activity;
	
	ModifyPwdHandler(ModifyPwdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			Log.d(activity.global.getAppCode(), "ModifyPwdActivity except finish");
			return;
		}
		if (activity.progressDialog != null) {
			activity.progressDialog.cancel();
		}
		int what = msg.what;
		if (what == 21) {
			// 线程调用服务器修改状态完成，处理界面返回结果
			ServerResponse appResponse = (ServerResponse) msg.obj;
			int ret;
			String message;
			// A null response counts as a failure, with ret 0 and a fixed retry message.
			if (appResponse != null) {
				ret = appResponse.getRet();
				message = appResponse.getMsg();
			} else {
				ret = 0;
				message = "非常抱歉,修改密码出现异常,请重试.";
			}
			// Only ret 0 is a failure; any other value, including a negative one, shows the
			// success hint.
			if (ret == 0) {
				AlertDialogs.createWarningDialog(activity, message).show();
			} else {
				AlertDialogs.createHintDialog(activity, "密码修改成功,下次登录系统使用新密码登录.").show();
			}
		}
	}
}
