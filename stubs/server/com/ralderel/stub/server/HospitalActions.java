// Stands in for the hospital back-end's start-up, hospital-data, find and booking services (CommonSvr, BookSvr, getAppUpdate, getSvrList).
package com.ralderel.stub.server;

import static com.ralderel.stub.server.HospitalServer.dateText;
import static com.ralderel.stub.server.HospitalServer.jsonDate;
import static com.ralderel.stub.server.HospitalServer.put;
import static com.ralderel.stub.server.HospitalServer.query;
import static com.ralderel.stub.server.HospitalServer.time;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start flow (getAppUpdate, getBasicInfo, getAppConfig, getSvrList), the hospital data block, notices,
 * departments, doctors, prices and booking. Schedules are made at load from WorkPlan rows for the
 * next 14 days; a schedule's slots are 1..Slots spread from Start to End, taken by bookings of status
 * 1 (booked) or 2 (paid); status 3 is cancelled.
 */
final class HospitalActions {
	private HospitalActions() {
	}

	static void register(final HospitalServer s) {
		s.actions.put("getAppUpdate", (call, p) -> {
			List<JSONObject> rows = s.find("AppUpdate", without(p, "LastTime"), "AppCode");
			rows.removeIf(row -> row.optInt("Build") <= p.optInt("Build"));
			rows.sort((a, b) -> b.optInt("Build") - a.optInt("Build"));
			if (!rows.isEmpty()) { // no newer build: no AppUpdate table, which the start screens read as "up to date"
				put(call, "AppUpdate", rows);
			}
		});
		s.actions.put("getBasicInfo", (call, p) -> {
			List<JSONObject> rows = s.find("BasicInfo", p, "TenantID", "AppCode");
			// Without a TenantID only the platform's own rows (no tenant, or -1) are asked for.
			rows.removeIf(row -> !p.has("TenantID") && row.optInt("TenantID", -1) != -1);
			put(call, "BasicInfo", rows);
		});
		s.actions.put("getAppConfig", query("Config", "TenantID", "AppCode"));
		s.actions.put("getSvrList", (call, p) -> {
			for (JSONObject tenant : s.find("Tenant", p, "AppCode")) {
				call.table("SvrList").put(copy(tenant).put("ServiceURL", s.tenantUrl(tenant.opt("TenantID")))
						.put("ServiceURL2", s.tenantUrl(tenant.opt("TenantID"))));
			}
		});
		s.actions.put("getDeptList", query("DeptList", "TenantID"));
		s.actions.put("getDoctorList", query("DoctorList", "TenantID"));
		s.actions.put("getMDDeptMapping", query("MDRDeptMapping"));
		s.actions.put("getMsgInfo", query("MsgList=UserMsg", "TenantID"));
		for (String table : new String[] { "MDSheet", "MDSheetItem", "MDSheetTree", "MDSheetItemOption", "MDSheetReportColumn" }) {
			s.actions.put("get" + table, query(table));
		}
		s.actions.put("getMDDeptDoctor", (call, p) -> {
			for (JSONObject doctor : s.find("DoctorList", p)) {
				call.table("DeptDoctor").put(new JSONObject().put("ID", doctor.opt("ID")).put("Enabled", doctor.opt("Enabled"))
						.put("DeptCode", doctor.opt("DeptCode")).put("DoctorCode", doctor.opt("Code")));
			}
		});
		s.actions.put("getNewMessage", (call, p) -> {
			JSONArray out = call.table("MsgGet");
			for (JSONObject row : s.find("Notice", new JSONObject())) {
				String to = row.optString("UserCode");
				long created = time(row.opt("TS_Create"));
				if (to.isEmpty() ? created > time(p.opt("PubTime"))
						: "ALL".equals(p.optString("Category")) && to.equals(p.optString("Receiver")) && created > time(p.opt("PriTime"))) {
					out.put(row);
				}
			}
		});
		s.actions.put("setUserMsgState", (call, p) -> {
			for (JSONObject row : s.find("Notice", p, "UserCode")) {
				if (row.has("UserCode") && time(row.opt("TS_Create")) > time(p.opt("FromTime"))) {
					HospitalServer.touch(row.put("Status", 1));
				}
			}
		});
		s.actions.put("getTechDetail", query("TechDetail", "ID", "ItemType"));
		s.actions.put("addTagToTabs", (call, p) -> s.add("Tag", copy(p).put("UserCode", call.request.optString("userCode"))));
		s.actions.put("getDeptInfo", query("DeptInfo=DeptList", "TenantID"));
		s.actions.put("getDoctorInfo", query("DoctorInfo=DoctorList", "TenantID", "DeptCode"));
		s.actions.put("getDeptDetail", query("DeptDetail=DeptList", "Code"));
		s.actions.put("getDoctorDetail", query("DoctorDetail=DoctorList", "Code"));
		s.actions.put("getChargeItem", query("ChargeItem", "TenantID"));

		// Booking. A Type starting with "1" asks by doctor, any other by department.
		s.actions.put("getWorkSchedule", (call, p) -> {
			for (JSONObject row : s.find("Schedule", by(p), "Doctor", "Dept")) {
				String date = row.optString("Date");
				if (date.compareTo(p.optString("FromDate")) >= 0 && date.compareTo(p.optString("ToDate")) <= 0) {
					call.table("WorkSchedule").put(status(s, row));
				}
			}
		});
		s.actions.put("getWorkScheduleDept", (call, p) -> {
			for (JSONObject row : s.find("Schedule", by(p).put("PeriodName", p.optString("Period")).put("Date", p.optString("BizDate")),
					"Doctor", "Dept", "PeriodName", "Date")) {
				call.table("WorkScheduleDept").put(status(s, row));
			}
		});
		s.actions.put("qryScheduleListByDate", (call, p) -> {
			List<JSONObject> rows = s.find("Schedule", new JSONObject().put("Date", p.optString("BizDate")).put("Type", p.optString("Type")), "Date", "Type");
			rows.removeIf(row -> call.tenant != null && !call.tenant.equals(row.optString("TenantID"))
					|| !row.optString("DeptName").contains(p.optString("DepKey")) || !row.optString("OpName").contains(p.optString("DocKey")));
			put(call, "GetScheduleDate", HospitalServer.page(p, rows));
		});
		s.actions.put("getSchedulePeriodTimeRange", (call, p) -> {
			JSONObject schedule = schedule(s, p.optString("Dept"), p.optString("Doctor"), p.opt("BizDate"), "PeriodName", p.optString("Period"));
			Set<String> hours = new java.util.LinkedHashSet<String>();
			for (JSONObject slot : schedule == null ? new ArrayList<JSONObject>() : slots(s, schedule)) {
				int hour = Integer.parseInt(slot.optString("Time").substring(0, 2));
				hours.add(String.format(Locale.ROOT, "%02d:00-%02d:00", hour, hour + 1));
			}
			for (String range : hours) {
				call.table("ScheduleTimeRanges").put(new JSONObject().put("Time", range));
			}
		});
		s.actions.put("getSchedulePeriodTimes", (call, p) -> {
			JSONArray times = new JSONArray();
			JSONObject schedule = schedule(s, p.optString("DeptCode"), p.optString("DoctorCode"), p.optString("DateStart"), "Period", p.optString("Period"));
			for (JSONObject slot : schedule == null ? new ArrayList<JSONObject>() : slots(s, schedule)) {
				times.put(slot);
			}
			call.result.put("RetCode", schedule == null ? "1" : "0").put("ScheduleTime", times);
		});
		s.actions.put("buildScheduleBook", (call, p) -> {
			JSONObject schedule = schedule(s, p.optString("DeptCode"), p.optString("DoctorCode"), p.opt("BizDate"), "Period", p.optString("Period"));
			if (schedule == null) {
				fail(call, "没有找到该医生的排班！");
				return;
			}
			synchronized (s.rows("BookList")) {
				JSONObject slot = null;
				for (JSONObject free : slots(s, schedule)) {
					if (slot == null && (p.optString("SerialNo").isEmpty() || p.optString("SerialNo").equals(free.optString("SerialNo")))) {
						slot = free;
					}
				}
				if (slot == null) {
					fail(call, p.optString("SerialNo").isEmpty() ? "本时段该医生的号已预约完！" : p.optString("SerialNo") + "号已被预约，请选择其它号！");
					return;
				}
				JSONObject book = s.add("BookList", new JSONObject().put("ID", s.nextId("BookList")).put("ScheduleID", schedule.opt("ID"))
						.put("UserCode", p.optString("UserCode")).put("PatAccountID", p.optString("PatAccountID"))
						.put("Token", call.request.optString("userCode")).put("BizDate", schedule.opt("BizDate"))
						.put("Period", schedule.opt("Period")).put("PeriodName", schedule.opt("PeriodName")).put("Type", p.optString("BizType"))
						.put("Time", p.optString("Time").isEmpty() ? slot.optString("Time") : p.optString("Time"))
						.put("PassWord", String.format("%06d", new Random().nextInt(1000000))).put("Doctor", schedule.opt("Doctor"))
						.put("Dept", schedule.opt("Dept")).put("DoctorCode", schedule.opt("Doctor")).put("DeptCode", schedule.opt("Dept"))
						.put("DoctorName", schedule.opt("OpName")).put("DeptName", schedule.opt("DeptName"))
						.put("Description", p.optString("Desc")).put("SerialNo", slot.optString("SerialNo")).put("Amount", p.optString("Amount"))
						.put("Status", 1).put("Name", p.optString("PatName")).put("PersonID", p.optString("PatPersonID"))
						.put("Sex", p.optString("PatSex")).put("Phone", p.optString("PatPhone")).put("Address", p.optString("PatAddress"))
						.put("Extra", ""));
				order(s, call, book, p.optString("Channel"), p.optString("Amount"));
			}
		});
		s.actions.put("rollBackSeriNo", (call, p) -> {
			JSONObject last = null;
			for (JSONObject book : s.find("BookList", p, "Doctor=DoctorCode", "Dept=DeptCode", "Period")) {
				if (book.optInt("Status") == 1 && book.optString("Token").equals(call.request.optString("userCode"))
						&& dateText(time(book.opt("BizDate"))).equals(dateText(time(p.opt("BizDate"))))) {
					last = book;
				}
			}
			if (last == null) {
				fail(call, "没有可回滚的预约！");
			} else {
				HospitalServer.touch(last.put("Status", 3));
			}
		});
		s.actions.put("getBookList", user(query("BookList", "UserCode")));
		s.actions.put("cancelScheduleBook", (call, p) -> {
			JSONObject book = s.get("BookList", "ID", p.optString("ID"));
			if (book == null || book.optInt("Status") >= 3) {
				fail(call, "该预约不存在或已取消！");
			} else if (!book.optString("PassWord").equals(p.optString("PassWord"))) {
				fail(call, "取号密码不正确！");
			} else if (!dateText(time(p.opt("BizTime"))).equals(dateText(time(book.opt("BizDate"))))) {
				fail(call, "预约日期不符！");
			} else {
				HospitalServer.touch(book.put("Status", 3));
			}
		});
		s.actions.put("buildPayOrder", (call, p) -> {
			JSONObject book = s.get("BookList", "ID", p.optString("BizNo"));
			if (book == null || book.optInt("Status") != 1) {
				fail(call, "该预约不存在或无需支付！");
			} else {
				order(s, call, book, p.optString("Channel"), p.optString("Amount"));
			}
		});
		s.actions.put("VerifySign", (call, p) -> call.ret = sign(p.optString("Content")).equals(p.optString("Sign")) ? 1 : 0);
		s.actions.put("getMZQueueByPat", (call, p) -> {
			for (JSONObject book : s.find("BookList", new JSONObject())) {
				if ((p.optString("UserCode").equals(book.optString("UserCode")) || p.optString("UserCode").equals(book.optString("Token")))
						&& book.optInt("Status") < 3 && dateText(time(book.opt("BizDate"))).equals(dateText(System.currentTimeMillis()))) {
					JSONObject queue = s.get("MZQueue", "Code", book.optString("DoctorCode"));
					call.table("MJQueue").put(new JSONObject().put("Period", label(book.optString("PeriodName"))).put("Doctor", book.opt("DoctorName"))
							.put("Dept", book.opt("DeptName")).put("CurNo", queue == null ? "0" : queue.optString("CurNo"))
							.put("OrdNo", book.opt("SerialNo")).put("Name", book.opt("Name")).put("Code", book.opt("DoctorCode")));
				}
			}
		});
		s.actions.put("getMZQueueByCategory", query("MJQueue=MZQueue", "Category", "Code"));
	}

	/** Makes the Schedule rows of the next 14 days from the WorkPlan rows (Weekdays: 1 = Monday .. 7 = Sunday). */
	static void planSchedules(HospitalServer s) throws JSONException {
		for (int d = 0; d < 14; d++) {
			long day = HospitalServer.day(d);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(day);
			int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			for (JSONObject plan : s.find("WorkPlan", new JSONObject())) {
				JSONObject dept = s.get("DeptList", "Code", plan.optString("Dept"));
				JSONObject doctor = s.get("DoctorList", "Code", plan.optString("Doctor"));
				if (plan.optString("Weekdays", "1234567").contains(String.valueOf(weekday)) && dept != null && doctor != null) {
					s.rows("Schedule").put(copy(plan).put("ID", plan.optString("ID") + "-" + dateText(day)).put("BizDate", jsonDate(day))
							.put("Date", dateText(day)).put("DeptName", dept.opt("Name")).put("OpName", doctor.opt("Name"))
							.put("Name", doctor.opt("Name")).put("Expert", title(s, doctor)).put("RegistTitle", plan.opt("LevName")));
				}
			}
		}
	}

	/** The name of a doctor's ExpertType in its hospital's Doctor_Expertype rows, or "". */
	private static String title(HospitalServer s, JSONObject doctor) throws JSONException {
		for (JSONObject type : s.find("BasicInfo", new JSONObject().put("TenantID", doctor.optString("TenantID")).put("Category", "Doctor_Expertype"),
				"TenantID", "Category")) {
			if (type.optString("Code").equals(doctor.optString("ExpertType"))) {
				return type.optString("Name");
			}
		}
		return "";
	}

	/** The free slots {SerialNo, Time} of a schedule. */
	static List<JSONObject> slots(HospitalServer s, JSONObject schedule) throws JSONException {
		Set<String> taken = new HashSet<String>();
		for (JSONObject book : s.find("BookList", new JSONObject().put("ScheduleID", schedule.optString("ID")), "ScheduleID")) {
			if (book.has("ScheduleID") && book.optInt("Status") < 3) {
				taken.add(book.optString("SerialNo"));
			}
		}
		List<JSONObject> free = new ArrayList<JSONObject>();
		int start = minutes(schedule.optString("Start")), end = minutes(schedule.optString("End")), count = schedule.optInt("Slots");
		for (int i = 1; i <= count; i++) {
			int at = start + (end - start) * (i - 1) / count;
			if (!taken.contains(String.valueOf(i))) {
				free.add(new JSONObject().put("SerialNo", String.valueOf(i)).put("Time", String.format(Locale.ROOT, "%02d:%02d", at / 60, at % 60)));
			}
		}
		return free;
	}

	private static JSONObject schedule(HospitalServer s, String dept, String doctor, Object date, String column, String period) throws JSONException {
		List<JSONObject> rows = s.find("Schedule", new JSONObject().put("Dept", dept).put("Doctor", doctor)
				.put("Date", dateText(time(date))).put(column, period), "Dept", "Doctor", "Date", column);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Request fields selecting schedules by doctor (Type "1x") or department code. */
	private static JSONObject by(JSONObject p) throws JSONException {
		return new JSONObject().put(p.optString("Type").startsWith("1") ? "Doctor" : "Dept", p.optString("Code"));
	}

	/** A schedule row with Status 1 while it has free slots, else 0. */
	private static JSONObject status(HospitalServer s, JSONObject schedule) throws JSONException {
		return copy(schedule).put("Status", slots(s, schedule).isEmpty() ? 0 : 1);
	}

	/** Answers a booking's pay order: Result {BookID, SerialNo, ExtraInfo, RetInfo, spId, sysprovider}, Msg the order text. */
	private static void order(HospitalServer s, HospitalServer.Call call, JSONObject book, String channel, String amount) throws Exception {
		JSONObject pay = s.add("PayOrder", new JSONObject().put("ID", s.nextId("PayOrder")).put("BizNo", book.opt("ID"))
				.put("Channel", channel).put("Amount", amount).put("Status", 0));
		String content = "partner=\"" + call.request.optString("appCode") + "\"&out_trade_no=\"" + pay.opt("ID")
				+ "\"&subject=\"挂号费\"&total_fee=\"" + amount + "\"";
		call.msg = "AliPay".equals(channel) ? content + "&sign_type=\"SHA1\"&sign=\"" + sign(content) + "\""
				: "UnionPay".equals(channel) ? "<?xml version=\"1.0\"?><cupMobile><order><id>" + pay.opt("ID") + "</id><amount>" + amount
						+ "</amount></order></cupMobile>" : "";
		call.result.put("BookID", book.opt("ID")).put("SerialNo", book.opt("SerialNo")).put("spId", "UnionPay".equals(channel) ? "0001" : "")
				.put("sysprovider", "UnionPay".equals(channel) ? "00000001" : "")
				.put("ExtraInfo", "请于" + dateText(time(book.opt("BizDate"))) + " " + book.optString("Time") + "前到" + book.optString("DeptName")
						+ "候诊，取号密码：" + book.optString("PassWord"))
				.put("RetInfo", "预约成功：" + book.optString("DoctorName") + " " + book.optString("SerialNo") + "号");
	}

	static String sign(String content) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(content.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static String label(String periodName) {
		return "AM".equals(periodName) ? "上午" : "PM".equals(periodName) ? "下午" : "Night".equals(periodName) ? "夜间" : periodName;
	}

	private static int minutes(String time) {
		return time.length() < 5 ? 0 : Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
	}

	/** a, run only for a request naming its UserCode (no user: Ret 0). */
	static HospitalServer.Action user(HospitalServer.Action a) {
		return (call, p) -> {
			if (p.optString("UserCode").isEmpty()) {
				fail(call, "请先登录！");
			} else {
				a.run(call, p);
			}
		};
	}

	static JSONObject copy(JSONObject row) throws JSONException {
		return new JSONObject(row.toString());
	}

	static JSONObject without(JSONObject p, String key) throws JSONException {
		JSONObject c = copy(p);
		c.remove(key);
		return c;
	}

	static void fail(HospitalServer.Call call, String msg) {
		call.ret = 0;
		call.msg = msg;
	}
}
