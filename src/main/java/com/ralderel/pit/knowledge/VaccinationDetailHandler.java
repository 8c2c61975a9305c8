/*
 * Handles the vaccination detail load on the activity's handler. Message 20 fills the vaccine info
 * and the vaccination process list. Message 2 shows an ErrorInfo as a toast, a warning dialog or a
 * hint dialog, by its type.
 */
package com.ralderel.pit.knowledge;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.AppUtils;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;

import org.json.JSONArray;

/**
 * 消息处理
 * 
 *
 */
final class VaccinationDetailHandler extends Handler {

	final VaccinationDetailActivity activity;

	VaccinationDetailHandler(VaccinationDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.isFinishing())
			return;
		activity.hideProgress();
		switch (msg.what) {
		case 20:
			ServerResponse qResponse = (ServerResponse) msg.obj;
			// If both tables are empty, the second message overwrites the first, so only the
			// process-list message is shown; either table still shows while the other is reported.
			String exStr = "";
			// A null response or ret 0 only hides progress and shows nothing.
			if (qResponse != null && qResponse.getRet() != 0) {
				// 疫苗详细
				JSONArray dis = qResponse.getDataRows("VaccinationGet");
				if (dis != null && dis.length() > 0) {
					VaccinationDetailActivity.showVaccinationInfo(activity, dis);
				} else {
					exStr = "疫苗详细返回为空";
				}
				JSONArray dis2 = qResponse.getDataRows("VaccinationRListProcess");
				if (dis2 != null && dis2.length() > 0) {
					VaccinationDetailActivity.showProcessList(activity, dis2);
				} else {
					exStr = "接种过程返回为空";
				}
				if (!AppUtils.isNullOrEmpty(exStr)) {
					activity.handler.obtainMessage(2,
							new ErrorInfo(exStr)).sendToTarget();
				}
			}
			break;
		case 2:
			// A null payload, or a type other than these three, shows nothing.
			if (msg.obj != null) {
				ErrorInfo info = (ErrorInfo) msg.obj;
				if (info.getType() == MessageType.HINT) {// 提示
					AlertDialogs.showToast(activity, info.getMessage());
				} else if (info.getType() == MessageType.ALERT) {// 警告
					AlertDialogs.createWarningDialog(activity,
							info.getMessage()).show();
				} else if (info.getType() == MessageType.PROMPT) {
					AlertDialogs.createHintDialog(activity, info.getMessage())
							.show();
				}
			}
			break;
		}
	}

}
