/*
 * Opens a date picker that is preset to the date currently shown in the activity's date field, so
 * the picker starts where the user left off. The chosen date comes back through
 * DatePickerCallback.
 */
package com.ralderel.pit.mine;

import android.view.View;

import com.ralderel.common.view.DateTimePickerDialog;
import com.ralderel.core.util.DateUtil;

final class DatePickerClickListener implements View.OnClickListener {
	final PersonDetailActivity activity;

	DatePickerClickListener(PersonDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		DateTimePickerDialog dateDialog = new DateTimePickerDialog(this.activity, new DatePickerCallback(this));
		// The field's text must be in a form DateUtil.parseDate accepts, which DatePickerCallback
		// keeps by writing it with DateUtil.formatDate.
		dateDialog.setDate(DateUtil.parseDate(activity.dateText.getText().toString()));
		dateDialog.show();
	}
}
