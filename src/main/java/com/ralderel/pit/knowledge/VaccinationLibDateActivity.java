/*
 * Queries a vaccination list for a baby's date. The date is kept in year, month and day, which
 * loadData sets to today. perform() writes it into the non-focusable query input as yyyy-MM-dd.
 * Choosing a date in the picker dialog updates the fields, rewrites the text and restarts the
 * query. buildRequest sends that text as Birthday, and each row gets a MoreThan flag that is true
 * when its date falls after today.
 */
package com.ralderel.pit.knowledge;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryLoadTask;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.AppLog;
import com.ralderel.util.JsonResponseHelper;
import com.ralderel.util.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccinationLibDateActivity extends BaseQryActivity {
	int day;
	/**
	 * Zero-based, as in Calendar and DatePickerDialog, so 0 is January.
	 */
	int month;
	int year;
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			VaccinationLibDateActivity.this.year = year;
			VaccinationLibDateActivity.this.month = monthOfYear;
			VaccinationLibDateActivity.this.day = dayOfMonth;
			// perform() runs first, so the input already holds the new date when buildRequest
			// reads it as Birthday.
			perform();
			resetQuery(queryButton);
		}
	};

	final void perform() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.year).append("-");
		// The stored month is zero-based, so one is added and single digits are padded: month 2
		// and day 5 give "-03-05".
		sb.append(this.month + 1 < 10 ? "0" + (this.month + 1)
				: this.month + 1).append("-");
		sb.append(this.day < 10 ? "0" + this.day : this.day);

		this.queryInput.setText(sb.toString());
		this.queryInput.setSelection(sb.length());
	}

	@Override
	protected final void onDataLoaded(JSONObject obj) {
		parseRows(obj);

		this.pullList.o();
		// Pull gestures are turned off once data is in, so pulling does not refresh or extend the
		// list.
		this.pullList
				.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected final void resetQuery(View button) {
		this.loadingView.setLoadingText("免疫数据加载中");
		super.resetQuery(button);
		new QryLoadTask(this).execute(new Void[0]);
	}

	@Override
	protected final void loadData() {
		Calendar c = Calendar.getInstance();
		// MONTH is zero-based. The default date is today.
		this.year = c.get(Calendar.YEAR);
		this.month = c.get(Calendar.MONTH);
		this.day = c.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();
		this.soundButton.setVisibility(View.GONE);
		this.commentText.setText("宝宝日期：");
		this.queryInput.setClickable(true);
		// Because the input cannot take focus, tapping it does not bring up the keyboard; the
		// click listener set below handles the tap.
		this.queryInput.setFocusable(false);
		perform();
		this.queryInput
				.setOnClickListener(new VaccinationLibDateClickListener(this));
		this.listView.setOnItemClickListener(new VaccinationLibDateItemClickListener(this));
		resetQuery(null);
	}

	@Override
	protected final void onRowParsed(JSONObject obj) {
		// Comparing yyyy-MM-dd strings orders them like the dates: a row at "...-03-10" against
		// today's "...-03-05" compares below zero, so MoreThan is true.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = format.format(new Date());
		Date date = DateUtil.parseJsonDate(obj.optString("Date"));
		try {
			obj.put("MoreThan", nowDate.compareTo(format.format(date))<0);
		} catch (JSONException localJSONException) {
			AppLog.logException(localJSONException);
		}
	}

	@Override
	protected final void bindAdapter() {
		String nowDate = DateUtil.formatDateTime(new Date(), "yyyy-MM-dd");

		int size = this.rows.length();
		// Sets MoreThan again on every row, comparing against today's date at the moment the
		// adapter is built.
		for (int i = 0; i < size; i++) {
			JSONObject item = this.rows.optJSONObject(i);
			Date date = DateUtil.parseJsonDate(item.optString("Date"));
			try {
				item.put("MoreThan", nowDate.compareTo(DateUtil.formatDateTime(date, "yyyy-MM-dd")) < 0);
			} catch (JSONException localJSONException) {
				AppLog.logException(localJSONException);
			}
		}

		this.adapter = new VaccinationLibDateAdapter(this, this, this.rows,
				ThemeUtil.getLayoutId(this, "vaccination_item_date"),
				new String[] { "Name", "Age" }, new int[] {
						R.id.vaccination_name, R.id.vaccination_day });

		this.listView.setAdapter(this.adapter);
	}

	@Override
	protected final String getEmptyMessage() {
		return "疫苗列表为空！";
	}

	@Override
	protected final JSONObject buildRequest() {
		// Produces {"qryMDVaccinationProcessList":{"Birthday":"<input
		// text>","StartPos":<rowCount>}}.
		StringBuffer sb = new StringBuffer("{");

		sb.append("\"qryMDVaccinationProcessList\":{");
		sb.append("\"Birthday\":\"")
				.append(this.queryInput.getText().toString())
				.append("\",");
		sb.append("\"StartPos\":").append(this.rowCount);
		sb.append("}}");

		JSONObject result = new JSONObject();
		try {

			ServerResponse resp = this.app.getDataManager().callPlatformService(
					"qryMDVaccinationProcessList", sb.toString());

			// A nonzero ret counts as success and puts the VaccinationProcessList rows into the
			// result. A ret of 0 or a null response becomes an error entry, and so does a thrown
			// exception.
			if (resp != null) {
				if (resp.getRet() != 0)
					JsonResponseHelper.putResult(result,
							resp.getDataRows("VaccinationProcessList"));
				else
					JsonResponseHelper.putError(result, resp.getMsg());
			} else {
				JsonResponseHelper.putError(result, "免疫列表为空！");
			}
		} catch (Exception localException) {
			JsonResponseHelper.putError(result, localException);
		}

		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initView(savedInstanceState, false);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Built from the current fields; onPrepareDialog resets the date each time the reused
		// dialog is shown again.
		return new DatePickerDialog(this, dateSetListener, year, month, day);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		((DatePickerDialog) dialog).updateDate(year, month, day);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Key code 4 is the back key; returning false skips the superclass's onKeyDown for it.
		if (paramInt == 4) {
			return false;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}
}
