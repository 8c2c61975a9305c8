/*
 * Handles the pregnancy detail load on the activity's handler. Message 20 shows the PregnancyGet
 * rows, and any failure is re-posted as message 2, which clears the detail by passing null.
 */
package com.ralderel.pit.knowledge;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.ui.ErrorInfo;

import org.json.JSONArray;

/**
 * 消息处理
 * <p/>
 *
 */
final class PregnancyDetailHandler extends Handler {

	final PregnancyDetailActivity activity;

	PregnancyDetailHandler(PregnancyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Once the activity is finishing, messages are dropped and progress is not hidden.
		if (activity.isFinishing())
			return;
		activity.hideProgress();
		switch (msg.what) {
		case 20:
			if (msg.obj != null) {
				ServerResponse result = (ServerResponse) msg.obj;
				// A nonzero ret is treated as success; ret 0 reports the server message instead.
				if (result.getRet() != 0) {
					JSONArray dis = result.getDataRows("PregnancyGet");
					activity.showDetail(dis);
				} else {
					activity.handler.obtainMessage(2,
							new ErrorInfo(result.getMsg())).sendToTarget();
				}
			} else {// 不需要加载任何内容
				activity.handler.obtainMessage(2,
						new ErrorInfo("孕检数据为空！")).sendToTarget();
			}
			break;
		case 2:
			activity.showDetail((JSONArray) null);
			break;
		}

	}

}
