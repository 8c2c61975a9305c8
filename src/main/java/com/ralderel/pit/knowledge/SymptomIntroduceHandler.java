/*
 * Handles the symptom introduction load on the activity's handler. Message 20 shows the first
 * SymptomGet row, and any failure is re-posted as message 2, which shows the introduction with
 * null and false.
 */
package com.ralderel.pit.knowledge;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.ui.ErrorInfo;

import org.json.JSONArray;

/**
 * 消息处理
 * 
 *
 */
final class SymptomIntroduceHandler extends Handler {

	final SymptomIntroduceActivity activity;

	SymptomIntroduceHandler(SymptomIntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.isFinishing())
			return;
		activity.hideProgress();
		switch (msg.what) {
		case 20:
			if (msg.obj != null) {
				ServerResponse result = (ServerResponse) msg.obj;
				JSONArray dis = result.getDataRows("SymptomGet");
				// Only the first row is used; a missing or empty table reports the server message
				// instead.
				if (dis != null && dis.length() > 0) {
					activity.showIntroduce(dis.optJSONObject(0), true);
				} else {
					activity.handler.obtainMessage(2,
							new ErrorInfo(result.getMsg())).sendToTarget();
				}
			} else {// 不需要加载任何内容
				activity.handler.obtainMessage(2,
						new ErrorInfo("数据加载为空！")).sendToTarget();
			}
			break;
		case 2:
			activity.showIntroduce(null, false);
			break;
		}

	}

}
