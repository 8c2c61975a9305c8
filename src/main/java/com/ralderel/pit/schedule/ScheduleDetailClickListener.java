/*
 * Handles the register and cancel buttons on the booking detail screen.
 */
package com.ralderel.pit.schedule;

import android.view.View;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.AppUtils;

final class ScheduleDetailClickListener implements View.OnClickListener {
	
	final ScheduleDetailActivity activity;
	
	ScheduleDetailClickListener(ScheduleDetailActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		if(v == this.activity.registerButton) {
			// With no booking number a warning is shown. Status 1 with hasPayment calls perform.
			// Otherwise dialog 0 opens only when payType is set, and if it is not set the tap does
			// nothing.
			if(AppUtils.isNullOrEmpty(this.activity.bookNo)) {
				AlertDialogs.createWarningDialog(this.activity, "预约号为空，请重新预约！").show();
			}
			else if(this.activity.status == 1 && this.activity.hasPayment) {
				this.activity.perform();
			} else {
				if(!AppUtils.isNullOrEmpty(this.activity.payType)) {
					this.activity.showDialog(0);
				}
			}
		}
		else if(v == this.activity.cancelButton) {
			this.activity.showCancelConfirmDialog();
		}
	}
}
