/*
 * Finishes queue requests on the activity's handler. It hides the progress indicator, shows a
 * warning for failed requests or a server reply with ret 0, and otherwise stores the MJQueue rows
 * and redraws the list.
 */
package com.ralderel.pit.schedule;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.ui.ErrorInfo;

final class RegQueueHandler extends Handler {

	final RegQueueActivity activity;
	
	RegQueueHandler(RegQueueActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		// Results that arrive after the activity began finishing are dropped, so no dialog opens
		// on a closing window.
		if(this.activity.isFinishing())
			return;
		
		//如果请求错误，对话框提示
		this.activity.hideProgress();
		// arg1 0 is the mark RegQueueErrorCallback puts on failures, and obj is then an ErrorInfo.
		if(msg.arg1 == 0) {
			AlertDialogs.createWarningDialog(
					this.activity, ((ErrorInfo)msg.obj).getMessage()).show();
		}
		else if(msg.what == this.activity.requestId) {
			// 处理请求返回信息
			ServerResponse data = (ServerResponse)msg.obj;
			if(data.getRet() == 0) {
				AlertDialogs.createWarningDialog(
						this.activity, data.getMsg()).show();
			}
			else {
				this.activity.queueArray = data.getDataRows("MJQueue");
				RegQueueActivity.showQueueList(this.activity);
			}
		}
	}
}
