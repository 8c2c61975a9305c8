package com.ralderel.pit.schedule;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralderel.pit.AppTestBase;
import com.ralderel.pit.HospMainActivity;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.stub.server.HospitalServer;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BookingTest extends AppTestBase {
	/** Logs the demo user in through the login screen, as the booking screens send one there. */
	private void login() {
		UserLoginActivity login = open(UserLoginActivity.class, new Intent(app, UserLoginActivity.class).putExtra("From", "BOOK"));
		((EditText) login.findViewById(R.id.login_txtUserId)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_txtPwd)).setText("123456");
		login.findViewById(R.id.login_btnLogin).performClick();
		waitUntil(() -> login.isFinishing());
	}

	/** A booking of the demo user with 张明 (AM, slot 2) on the day offset days from today, kept by the server. */
	private void addBooking(int offset) throws Exception {
		server.add("BookList", new JSONObject().put("ID", "B1").put("ScheduleID", "W1-" + HospitalServer.dateText(HospitalServer.day(offset)))
				.put("UserCode", "13800000000").put("Token", "13800000000").put("BizDate", HospitalServer.jsonDate(HospitalServer.day(offset)))
				.put("Period", "1").put("PeriodName", "AM").put("Type", "11").put("Time", "08:30").put("PassWord", "654321")
				.put("Doctor", "D001").put("Dept", "NK").put("DoctorCode", "D001").put("DoctorName", "张明").put("DeptName", "内科")
				.put("Description", "张明").put("SerialNo", "2").put("Amount", "25").put("Status", 1).put("Name", "张三"));
	}

	@Test
	public void bookingHomeShowsSchedulesMyBookingsAndQueue() throws Exception {
		openHome();
		addBooking(0);
		login();
		ScheduleMainActivity main = open(ScheduleMainActivity.class, new Intent(app, ScheduleMainActivity.class).putExtra("TabIndex", 1));
		// my bookings: fetched by getBookList, stored and listed
		waitUntil(() -> main.listView.getAdapter() != null && main.listView.getAdapter().getCount() == 1 + main.listView.getHeaderViewsCount());
		assertEquals(1, count("booklist"));
		TextView date = (TextView) main.listView.getChildAt(1).findViewById(R.id.schedulelist_book_item_me_date);
		assertEquals(HospitalServer.dateText(HospitalServer.day(0)), date.getText().toString());
		// the other tabs host activities, which Robolectric's LocalActivityManager does not start: opened as the tabs set them up
		// expert schedules of tomorrow: three doctors in 1001 (王强 only on weekdays), none of 1002; the doctor filter is used by openBookingForm
		ScheduleListActivity list = open(ScheduleListActivity.class, new Intent(app, ScheduleListActivity.class).putExtra("Type", "11"));
		waitUntil(() -> list.bookMap.size() >= 3);
		assertTrue(list.queryInput.isShown() && list.findViewById(R.id.datalist_et_dept).isShown()); // date box and filter
		for (Object row : list.bookMap.values()) {
			assertNotEquals("陈静", ((Map<?, ?>) row).get("name"));
			assertTrue(Arrays.asList("主任医师", "副主任医师", "主治医师").contains(((Map<?, ?>) row).get("expert")));
		}
		// the call queue: today's booking with the doctor's current number
		RegQueueActivity queue = open(RegQueueActivity.class, new Intent(app, RegQueueActivity.class).putExtra("Category", "-1"));
		waitUntil(() -> queue.listView.getAdapter() != null);
		assertEquals("3", ((TextView) queue.listView.getAdapter().getView(0, null, queue.listView).findViewById(R.id.regqueue_curno)).getText());
		// a department's queue, from the category grid
		GridView depts = (GridView) queue.findViewById(R.id.datalist_gridview);
		assertTrue(depts.isShown());
		depts.performItemClick(depts.getChildAt(0), 0, 0);
		RegQueueActivity dept = open(RegQueueActivity.class, next(queue));
		waitUntil(() -> dept.listView.getAdapter() != null);
		assertEquals("内科", dept.title);
		assertEquals("张明诊室", ((TextView) dept.listView.getAdapter().getView(0, null, dept.listView).findViewById(R.id.regqueue_dept)).getText());
	}

	@Test
	public void doctorWeekScheduleAsksLoginThenOpensBooking() {
		HospMainActivity home = openHome();
		app.setLoggedIn(false); // as at start; the flag is static and outlives earlier tests
		String day = HospitalServer.dateText(HospitalServer.day(1));
		Intent intent = new Intent(app, ScheduleActivity.class).putExtra("DoctorCode", "D001").putExtra("Type", "10").putExtra("StartDate", day);
		ScheduleActivity week = open(ScheduleActivity.class, intent);
		Shadows.shadowOf(week).setParent(home); // stands for the doctor page's tab host
		// tomorrow's row, the AM column
		View cell = ((ViewGroup) ((ViewGroup) week.gridRows[0]).getChildAt(2).findViewById(R.id.regist_schedule_ly)).getChildAt(0);
		waitUntil(() -> cell.hasOnClickListeners());
		cell.performClick();
		waitUntil(() -> week.popupList != null && week.popupList.getAdapter().getCount() == 1);
		week.popupList.performItemClick(null, 0, 0);
		assertEquals(UserLoginActivity.class.getName(), next(week).getComponent().getClassName());
		login();
		week.popupList.performItemClick(null, 0, 0);
		Intent book = next(week);
		assertEquals(ScheduleNewActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("1", book.getStringExtra("Period"));
		assertEquals("D001", book.getStringExtra("DoctorCode"));
		assertEquals(HospitalServer.day(1), book.getLongExtra("BizDate", 0));
	}

	/** The booking form for 张明's AM schedule on the day after today, opened from the expert list's book button. */
	private ScheduleNewActivity openBookingForm() {
		ScheduleListActivity list = open(ScheduleListActivity.class, new Intent(app, ScheduleListActivity.class).putExtra("Type", "11"));
		waitUntil(() -> list.adapter != null); // the list's own first load answers before the filtered one is sent
		((TextView) list.findViewById(R.id.datalist_et_dept)).setText("张明");
		list.queryButton.performClick();
		waitUntil(() -> list.bookMap.size() == 1 && list.adapter != null);
		list.adapter.getView(0, null, list.listView).findViewById(R.id.schedulelist_book_item_am).performClick();
		return open(ScheduleNewActivity.class, next(list));
	}

	/** Waits for the dialog listing time ranges or slots, taps its first entry and confirms. */
	private static void pickFirstTime() {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.schedule_time_gv) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((GridView) dialog.findViewById(R.id.schedule_time_gv)).performItemClick(null, 0, 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.reset();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void makeBookingThenItShowsInMyBookings() {
		openHome();
		login();
		ScheduleNewActivity form = openBookingForm();
		assertEquals("张三", form.nameEdit.getText().toString()); // the current patient account
		form.personIdEdit.setText("1101");
		form.registerButton.performClick();
		assertEquals("请填写正确的身份证号！", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		form.personIdEdit.setText("110101199001011234");
		form.registerButton.performClick(); // asks for a time range first
		pickFirstTime();
		assertEquals("08:00-09:00", form.timeRangeView.getText().toString());
		form.registerButton.performClick(); // then a slot
		pickFirstTime();
		assertEquals("08:00", form.timeText.getText().toString());
		form.registerButton.performClick(); // then the confirm dialog
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("张三", ((TextView) confirm.findViewById(R.id.schedule_order_detail_patName)).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "预约成功".equals(form.registerButton.getText().toString()));
		assertEquals("1", server.rows("BookList").optJSONObject(0).optString("SerialNo"));
		waitUntil(() -> count("booklist") == 1);
		assertEquals("01", app.getSettings().queryBookings(app.getUserCode(), null).optJSONObject(0).optString("BookNo"));
	}

	@Test
	public void tappingAnEmptySlotRowKeepsTheChosenSlot() {
		openHome();
		login();
		ScheduleNewActivity form = openBookingForm();
		form.registerButton.performClick(); // a time range first
		pickFirstTime();
		form.registerButton.performClick(); // then the slot grid, padded with empty rows
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.schedule_time_gv) != null);
		AlertDialog slots = ShadowAlertDialog.getLatestAlertDialog();
		GridView grid = (GridView) slots.findViewById(R.id.schedule_time_gv);
		int last = grid.getAdapter().getCount() - 1;
		assertEquals("1", ((Map<?, ?>) grid.getAdapter().getItem(last)).get("Empty"));
		grid.performItemClick(null, 1, 0); // slot 2
		grid.performItemClick(null, last, 0); // an empty row: slot 2 stays chosen
		slots.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.reset();
		ShadowLooper.idleMainLooper();
		assertEquals("08:30", form.timeText.getText().toString());
		form.registerButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "预约成功".equals(form.registerButton.getText().toString()));
		assertEquals("2", server.rows("BookList").optJSONObject(0).optString("SerialNo"));
	}

	/** Fills the form's time range and slot through its register button, leaving the confirm dialog open. */
	private static AlertDialog chooseTimes(ScheduleNewActivity form) {
		form.registerButton.performClick();
		pickFirstTime();
		form.registerButton.performClick();
		pickFirstTime();
		form.registerButton.performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void slotTakenTwiceIsRefused() {
		openHome();
		login();
		ScheduleNewActivity first = openBookingForm();
		AlertDialog firstConfirm = chooseTimes(first);
		ScheduleNewActivity second = openBookingForm();
		AlertDialog secondConfirm = chooseTimes(second); // slot 1 is still free when chosen
		firstConfirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "预约成功".equals(first.registerButton.getText().toString()));
		ShadowAlertDialog.reset();
		secondConfirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !second.submitting && ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("1号已被预约，请选择其它号！", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(1, server.rows("BookList").length());
	}

	@Test
	public void unpaidBookingIsRolledBack() throws Exception {
		server.add("Config", new JSONObject().put("Category", "MenuPIT/Phone").put("Code", "Payment").put("Val", "true"));
		openHome();
		login();
		ScheduleNewActivity form = openBookingForm();
		form.payRadioGroup.check(R.id.schedule_detail_rbalipay);
		chooseTimes(form).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the pay stand-in answers unpaid: the app shows its pay result screen with "fail"
		waitUntil(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
		Intent payResult = next(form);
		assertEquals("fail", payResult.getStringExtra("pay_result"));
		Shadows.shadowOf(form).receiveResult(payResult, android.app.Activity.RESULT_OK, new Intent().putExtras(payResult));
		JSONObject book = server.rows("BookList").optJSONObject(0);
		waitUntil(() -> book.optInt("Status") == 3); // rollBackSeriNo freed the slot
		assertFalse("预约成功".equals(form.registerButton.getText().toString()));
	}

	/** Opens the first of my bookings as tapping it in the booking home does. */
	private ScheduleDetailActivity openFirstBooking() {
		ScheduleMainActivity main = open(ScheduleMainActivity.class, new Intent(app, ScheduleMainActivity.class).putExtra("TabIndex", 1));
		waitUntil(() -> main.listView.getAdapter() != null);
		main.listView.performItemClick(null, 1, 0); // row 0 is the pull list's header
		return open(ScheduleDetailActivity.class, next(main));
	}

	@Test
	public void detailCancelsWithThePickUpPasswordThenBooksAgain() throws Exception {
		openHome();
		addBooking(1);
		login();
		ScheduleDetailActivity detail = openFirstBooking();
		assertEquals("上午", ((TextView) detail.findViewById(R.id.schedule_detail_tvperiod)).getText().toString());
		assertEquals("主任医师", ((TextView) detail.findViewById(R.id.schedule_detail_tvexpert)).getText().toString());
		server.rows("BookList").optJSONObject(0).put("PassWord", "000000"); // changed at the hospital
		detail.cancelButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "取号密码不正确！".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals(1, detail.status);
		server.rows("BookList").optJSONObject(0).put("PassWord", "654321");
		detail.cancelButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> detail.status == 3);
		assertEquals(3, server.rows("BookList").optJSONObject(0).optInt("Status"));
		assertEquals(View.GONE, detail.cancelButton.getVisibility());
		// book again: a date picker, then the doctor's page from that date
		detail.registerButton.performClick();
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		String day = HospitalServer.dateText(HospitalServer.day(2));
		picker.updateDate(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)) - 1, Integer.parseInt(day.substring(8)));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent again = next(detail);
		assertEquals(com.ralderel.pit.find.DoctorDetailActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("D001", again.getStringExtra("DoctorCode"));
		assertEquals(day, again.getStringExtra("StartDate"));
	}

	@Test
	public void detailPayOrderLeftUnpaid() throws Exception {
		server.add("Config", new JSONObject().put("Category", "MenuPIT/Phone").put("Code", "Payment").put("Val", "true"));
		openHome();
		addBooking(1);
		login();
		ScheduleDetailActivity detail = openFirstBooking();
		assertEquals("支付", detail.registerButton.getText().toString());
		((android.widget.RadioGroup) detail.findViewById(R.id.schedule_detail_rgpay)).check(R.id.schedule_detail_rbalipay);
		detail.registerButton.performClick();
		waitUntil(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null);
		Intent payResult = next(detail);
		assertEquals("fail", payResult.getStringExtra("pay_result"));
		assertEquals("B1", server.rows("PayOrder").optJSONObject(0).optString("BizNo"));
		Shadows.shadowOf(detail).receiveResult(payResult, android.app.Activity.RESULT_OK, new Intent().putExtras(payResult));
		waitUntil(() -> "支付失败！".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals("未支付", ((TextView) detail.findViewById(R.id.schedule_detail_tvpaystatus)).getText().toString());
		assertEquals(1, server.rows("BookList").optJSONObject(0).optInt("Status"));
	}
}
