/*
 * Handles both signature load and save replies as message 20. arg1 of 1 means a load from
 * LoadUserSignTask, and any other value means a save. A ret of 0 shows the server message and
 * stops. A load shows the stored signature only when the first UserSign row has IsHave set to 1,
 * and a save shows a success hint.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class UserSignatureMessageHandler extends Handler {

	final UserSignatureActivity activity;

	UserSignatureMessageHandler(UserSignatureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			Log.d(activity.app.getAppCode(),
					"UserSignatureActivity except finish");
			return;
		}

		if (msg.what == 20) {
			final ServerResponse response = (ServerResponse) msg.obj;
			if (response != null) {
				if (response.getRet() == 0) {
					activity.hideProgress();
					AlertDialogs.createWarningDialog(activity,
							response.getMsg()).show();
					return;
				}
				if (msg.arg1 == 1) {
					JSONArray rows = response
							.getDataRows("UserSign");
					// Missing or empty rows leave the view blank and raise no error.
					if ((rows != null) && (rows.length() > 0)) {
						JSONObject obj = rows.optJSONObject(0);
						if (obj != null) {
							int isHave = obj.optInt("IsHave");
							if (isHave == 1) {
								String value = obj.optString("Signature");
								// The Signature string is turned back into bytes by
								// DateUtil.fromJsonBytes before it is displayed.
								byte[] sign = DateUtil
										.fromJsonBytes(value);
								activity.showSignature(sign);
							}
						}
					}
				} else {
					AlertDialogs.createHintDialog(activity, "保存签名成功！")
							.show();
				}
			}
			// Progress is hidden for a null response too.
			activity.hideProgress();
		}
	}

}
