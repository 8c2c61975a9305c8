/*
 * Handles messages for the first-aid detail screen, and does nothing once the activity is
 * finishing. A message with what 20 carries a ServerResponse and hides the progress indicator. If
 * its "FirstAidGet" rows are non-empty, they go to showDetail. A ret of 0, a null response or an
 * empty row set is posted back as a what-2 ErrorInfo. A what-2 message with an ErrorInfo is then
 * displayed by its type.
 */
package com.ralderel.pit.knowledge;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;

import org.json.JSONArray;

final class FirstAidHandler extends Handler {
	final FirstAidDetailActivity activity;

	FirstAidHandler(FirstAidDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (!this.activity.isFinishing()) {
			if (message.what == 20) {
				this.activity.hideProgress();
				ServerResponse response = (ServerResponse) message.obj;
				if (response != null) {
					// A ret of 0 marks failure, and the server's own message becomes the error
					// text.
					if (response.getRet() == 0) {
						this.activity.handler.obtainMessage(2,
								new ErrorInfo(response.getMsg())).sendToTarget();
					} else {
						JSONArray rows = response.getDataRows("FirstAidGet");
						if ((rows != null) && (rows.length() > 0)) {
							this.activity.showDetail(rows);
						} else {
							this.activity.handler
									.obtainMessage(2,
											new ErrorInfo("加载数据为空！"))
									.sendToTarget();
						}
					}
				} else {
					this.activity.handler.obtainMessage(2,
							new ErrorInfo("加载数据为空！")).sendToTarget();
				}
			} else if ((message.what == 2) && (message.obj != null)) {
				ErrorInfo err = (ErrorInfo) message.obj;
				// HINT shows a toast, ALERT a warning dialog and PROMPT a hint dialog; any other
				// type shows nothing.
				if (err.getType() == MessageType.HINT)
					AlertDialogs.showToast(this.activity, err.getMessage());
				else if (err.getType() == MessageType.ALERT)
					AlertDialogs.createWarningDialog(this.activity,
							err.getMessage()).show();
				else if (err.getType() == MessageType.PROMPT)
					AlertDialogs.createHintDialog(this.activity,
							err.getMessage()).show();
			}
		}
	}
}
