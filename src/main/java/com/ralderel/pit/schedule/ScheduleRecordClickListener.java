/*
 * Handles a tap on a row in the popup list. If booking is enabled and checkLogin passes, it marks
 * the row selected, copies the row's Period, Type, Doctor and Dept into intentExtras, and opens
 * the new-booking screen for that row.
 */
package com.ralderel.pit.schedule;

import android.view.View;
import android.widget.AdapterView;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;

import org.json.JSONObject;

final class ScheduleRecordClickListener implements
		AdapterView.OnItemClickListener {

	final ScheduleActivity activity;
	
	ScheduleRecordClickListener(ScheduleActivity activity) {
		super();
		
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int pos, long id) {
		// The disabled notice goes out as message 2 with ALERT, so ScheduleHandler shows it as a
		// dialog.
		if(!this.activity.bookingEnabled) {
			this.activity.messageHandler.obtainMessage(2, 
					new ErrorInfo("暂未未开放预约功能!", MessageType.ALERT)).
				sendToTarget();
			return;
		}
		// When checkLogin returns false, the selection and intentExtras are left unchanged.
		if(ScheduleActivity.checkLogin(this.activity)) {		
			this.activity.popupAdapter.setSelectedPosition(pos);
			JSONObject jo = this.activity.popupAdapter.getJsonObject(pos);
			String serviceType = jo.optString("Type");
			
			this.activity.intentExtras.putString("Period", jo.optString("Period"));
			this.activity.intentExtras.putString("RequestType", serviceType);
			this.activity.intentExtras.putString("DoctorCode", jo.optString("Doctor"));
			this.activity.intentExtras.putString("DeptCode", jo.optString("Dept"));

			this.activity.openScheduleNew(jo);
		}
	}
}
