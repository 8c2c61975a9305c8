/*
 * Handles a tap on a grid cell. Taps are ignored while a request or an animation is running, and
 * cells whose first entry's status is not 1 are refused. Otherwise it fills intentExtras from the
 * cell, highlights the cell, and requests the department schedule for that date and period.
 */
package com.ralderel.pit.schedule;

import android.view.View;

import com.ralderel.core.util.DateUtil;
import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;
import com.ralderel.util.ThemeUtil;

import java.util.Date;

import org.json.JSONArray;

//预约Cell表格点击事件
final class ScheduleSlotClickListener implements View.OnClickListener {

	final ScheduleActivity activity;
	
	ScheduleSlotClickListener(ScheduleActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	public final void onClick(View v) {			
		//如果正在请求数据或动画进行中，则屏蔽用户操作
		if(this.activity.requesting || this.activity.bookingPending)
			return;

		ScheduleItem scheduleItem = (ScheduleItem)v.getTag();
		// The cell view carries three tags: the ScheduleItem as its plain tag, the day offset
		// under app_key, and the loading view under app_key2.
		Integer pos = (Integer)v.getTag(R.string.app_key);
		JSONArray items = scheduleItem.getList();
		
		boolean canBook = ScheduleActivity.getFirstStatus(items) == 1;
		if(canBook) {
			this.activity.loadingView = (View)v.getTag(R.string.app_key2);			
			Object periodObj = scheduleItem.getAttribute("Period");
			Object dateObj = scheduleItem.getAttribute("Date");
			// The cell's date comes from bizDate and the cell's offset through addDays; it is
			// stored as epoch millis under BizDate and formatted for the request.
			Date cellDate = ThemeUtil.addDays(this.activity.bizDate, pos);
			// Missing Period or Date attributes are stored as empty strings rather than null.
			this.activity.intentExtras.putString("Period", 
					periodObj == null ? "" : periodObj.toString());
			this.activity.intentExtras.putString("RegisterPeriod", 
					dateObj == null ? "" : dateObj.toString());
			this.activity.intentExtras.putString("RequestType", this.activity.serviceType);
			this.activity.intentExtras.putLong("BizDate", cellDate.getTime());
			
			//点击后当前状态保持
			if(this.activity.selectedCell != null)
				this.activity.selectedCell.setSelected(false);
			this.activity.selectedCell = v;
			this.activity.selectedCell.setSelected(true);
						
			this.activity.requestDeptSchedule(
					DateUtil.formatDate(cellDate), 
					periodObj == null ? "" : periodObj.toString(), items);
		}
		else {
			// A paused shift is reported as message 2 with ALERT, which ScheduleHandler shows as a
			// warning dialog.
			this.activity.messageHandler.obtainMessage(2, new ErrorInfo("该医生班次已经暂停！", MessageType.ALERT)).
				sendToTarget(); 
		}
	}
}
