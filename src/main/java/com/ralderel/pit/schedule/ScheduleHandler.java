/*
 * Message loop for ScheduleActivity. Message 555 redraws the content layout, 20 fills the week
 * cell map, 21 delivers a schedule reply, and 2 reports an error as a dialog or a toast according
 * to its MessageType.
 */
package com.ralderel.pit.schedule;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;

final class ScheduleHandler extends Handler {

	final ScheduleActivity activity;
	
	ScheduleHandler(ScheduleActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		if(this.activity.isFinishing())
			return;
		
		//使窗体重绘
		if(msg.what == 555) {
			// Redraw requests come from ScheduleRefreshTask every few milliseconds; returning
			// early keeps them from touching progress or request state.
			this.activity.contentLayout.invalidate();
			return;
		}

		//异步加载周日期数据
		if(msg.what == 20) {
			this.activity.hideProgress();
			this.activity.fillCellMap(msg.obj);
		}
		//请求返回数据处理
		else if(msg.what == 21) {
			// Both the reply path and the error path clear requesting, so slot taps are accepted
			// again.
			this.activity.requesting = false;
			this.activity.onScheduleLoaded(msg.obj);
		}
		//返回请求错误
		else if(msg.what == 2) {
			this.activity.requesting = false;
			this.activity.hideProgress();
			if(this.activity.loadingView != null) {
				this.activity.hideLoading();
			}
			// Error types other than ALERT and HINT only reset state and show nothing.
			if(msg.obj != null) {
				ErrorInfo ei = (ErrorInfo)msg.obj;
				MessageType msgType = ei.getType();
				if(msgType == MessageType.ALERT) {
					AlertDialogs.createWarningDialog(
						this.activity, ei.getMessage()).show();
				}
				else if(msgType == MessageType.HINT)
					AlertDialogs.showToast(this.activity, ei.getMessage());
			}
		}
	}
}
