// Stands in for the hospital back-end's user, patient-account, binding and medical-record services (Logon, CommonSvr/PersonSvr).
package com.ralderel.stub.server;

import static com.ralderel.stub.server.HospitalActions.copy;
import static com.ralderel.stub.server.HospitalActions.fail;
import static com.ralderel.stub.server.HospitalActions.user;
import static com.ralderel.stub.server.HospitalServer.dateText;
import static com.ralderel.stub.server.HospitalServer.page;
import static com.ralderel.stub.server.HospitalServer.put;
import static com.ralderel.stub.server.HospitalServer.query;
import static com.ralderel.stub.server.HospitalServer.time;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Users (table User: UserCode, UserName, PersonID, Password, Phone), their patient accounts
 * (PatAccount, replied as table "UserCode"), bindings of an account to a hospital patient
 * (Patient -> PatBind) and the records of bound patients (CureInfo, Examine, MJRecipe, ...).
 */
final class PatientActions {
	private PatientActions() {
	}

	static void register(final HospitalServer s) {
		s.actions.put("Logon", (call, p) -> {
			JSONObject user = s.get("User", "UserCode", call.request.optString("userCode"));
			if (user == null || !user.optString("Password").equals(p.optString("Pwd"))) {
				fail(call, "用户名或密码错误！");
			} else {
				call.table("UserInfo").put(new JSONObject().put("ID", user.opt("ID")).put("Name", user.opt("UserName")).put("Code", user.opt("UserCode")));
			}
		});
		s.actions.put("loginUser", (call, p) -> {
			JSONObject user = s.get("User", "UserCode", p.optString("UserCode"));
			if (user == null) {
				fail(call, "账号" + p.optString("UserCode") + "不存在！");
			} else if (!user.optString("Password").equals(p.optString("Password"))) {
				fail(call, "密码错误，请重新输入！");
			}
		});
		s.actions.put("resetPassword", (call, p) -> {
			JSONObject user = s.get("User", "UserCode", p.optString("UserCode"));
			if (user == null) {
				fail(call, "账号" + p.optString("UserCode") + "不存在！");
			} else {
				String password = String.format("%06d", new Random().nextInt(1000000));
				HospitalServer.touch(user.put("Password", password));
				s.add("Sms", new JSONObject().put("Phone", user.optString("Phone", user.optString("UserCode"))).put("Content", "您的新密码是" + password));
				call.msg = "新密码已通过短信发送到您的手机";
			}
		});
		s.actions.put("registUser", (call, p) -> {
			if (s.get("User", "UserCode", p.optString("UserCode")) != null) {
				fail(call, "账号" + p.optString("UserCode") + "已经注册！");
			} else {
				s.add("User", copy(p).put("ID", s.nextId("User")).put("Phone", p.optString("UserCode")));
			}
		});
		s.actions.put("forgetPassword", (call, p) -> {
			JSONObject user = s.get("User", "UserCode", p.optString("UserCode"));
			if (user == null || !user.optString("PersonID").equalsIgnoreCase(p.optString("PersonID"))) {
				fail(call, "账号与身份证号不符！");
			} else {
				HospitalServer.touch(user.put("Password", p.optString("NewPwd")));
			}
		});
		s.actions.put("changePassword", (call, p) -> changePassword(s, call, p.optString("UserCode"), p.optString("OldPassword"), p.optString("Password")));
		s.actions.put("ModifyPassword", (call, p) -> changePassword(s, call, p.optString("Id"), p.optString("OldPwd"), p.optString("NewPwd")));

		// Patient accounts and bindings
		s.actions.put("getPatAccount", user(query("UserCode=PatAccount", "UserCode")));
		s.actions.put("savePatAccount", (call, p) -> {
			JSONObject account = s.get("PatAccount", "ID", p.optString("PatAccountID"));
			if (account == null) {
				account = s.add("PatAccount", new JSONObject().put("ID", s.nextId("PatAccount")));
			}
			for (String key : new String[] { "UserCode", "Name", "Sex", "Phone", "Address", "PersonID", "IsCurrent" }) {
				if (p.has(key)) { // a field the request leaves out keeps its stored value
					account.put(key, p.optString(key));
				}
			}
			if ("1".equals(p.optString("IsCurrent"))) {
				current(s, p.optString("UserCode"), account.optString("ID"));
			}
			call.table("UserCode").put(HospitalServer.touch(account));
		});
		s.actions.put("setCurrentPatAccount", (call, p) -> {
			if (s.find("PatAccount", p, "UserCode", "PatAccountID=ID").size() != 1) {
				fail(call, "联系人不存在！");
			} else {
				current(s, p.optString("UserCode"), p.optString("PatAccountID"));
			}
		});
		s.actions.put("delPatAccount", (call, p) -> {
			List<JSONObject> gone = s.find("PatAccount", p, "UserCode", "PatAccountID=ID");
			if (gone.size() != 1) {
				fail(call, "联系人不存在！");
			} else {
				gone.addAll(s.find("PatBind", p, "UserCode", "PatAccountID"));
				for (String table : new String[] { "PatAccount", "PatBind" }) {
					JSONArray rows = s.rows(table);
					synchronized (rows) {
						for (int i = rows.length() - 1; i >= 0; i--) {
							if (gone.contains(rows.opt(i))) {
								rows.remove(i);
							}
						}
					}
				}
			}
		});
		s.actions.put("getPatBind", user(query("PatBind", "UserCode")));
		s.actions.put("savePatBind", (call, p) -> {
			JSONObject found = null;
			for (JSONObject patient : s.find("Patient", p, "Module", "Name", "TenantID")) {
				if (same(p, "CardNo", patient, "CardNo") || same(p, "Sfzh", patient, "PersonalID") || same(p, "Zyh", patient, "HospNo")) {
					found = patient;
				}
			}
			if (found == null) {
				fail(call, "没有找到相符的就诊信息，请核对后再绑定！");
				return;
			}
			List<JSONObject> old = s.find("PatBind", p, "UserCode", "PatAccountID", "Module");
			JSONObject bind = old.isEmpty() ? s.add("PatBind", new JSONObject().put("ID", s.nextId("PatBind"))) : old.get(0);
			call.table("PatBind").put(HospitalServer.touch(bind.put("PatID", found.opt("PatID")).put("UserCode", p.optString("UserCode"))
					.put("PatAccountID", p.optString("PatAccountID")).put("Module", p.optString("Module")).put("CardNo", found.opt("CardNo"))
					.put("PersonalID", found.opt("PersonalID")).put("HospNo", found.opt("HospNo")).put("Name", found.opt("Name")).put("Status", 1)));
		});
		s.actions.put("recordPatVisit", (call, p) -> s.add("Visit", copy(p).put("DevID", call.request.optString("devID"))));

		// Records of the patients bound to the account, per module since that module's LastTime.
		String[][] batches = { { "getPatCureInfo", "CureInfo" }, { "getPatCureSummary", "CureSummary" }, { "getPatBatchExamine", "Examine" },
				{ "getPatBatchLisExamineDetail", "LISExamineDetail" }, { "getPatBatchRisExamineDetail", "RISExamineDetail" } };
		for (final String[] batch : batches) {
			s.actions.put(batch[0], user((call, p) -> {
				call.table(batch[1]);
				JSONArray modules = p.optJSONArray("Module");
				for (JSONObject bind : s.find("PatBind", p, "UserCode", "PatAccountID")) {
					for (int i = 0; modules != null && i < modules.length(); i++) {
						JSONObject module = modules.getJSONObject(i);
						if (module.optString("Module").equals(bind.optString("Module"))) {
							JSONObject q = copy(p).put("PatID", bind.optString("PatID")).put("Module", module.optString("Module")).put("LastTime", module.opt("LastTime"));
							put(call, batch[1], s.find(batch[1], q, "PatID", "Module", "Category", "RepNo"));
						}
					}
				}
			}));
		}
		s.actions.put("getPatMJRecipe", (call, p) -> {
			List<JSONObject> rows = s.find("MJRecipe", p, "PatID", "CureNo", "Module");
			rows.removeIf(row -> p.has("FromTime") && (time(row.opt("ChargeDate")) < time(p.opt("FromTime")) || time(row.opt("ChargeDate")) > time(p.opt("ToTime"))));
			put(call, "MJRecipe", page(p, rows));
		});
		s.actions.put("getPatZYChargeCategory", query("ZYChargeCategory", "PatID", "CureNo"));
		s.actions.put("getPatZYDayDetail", (call, p) -> { // LastTime here is the day asked for
			List<JSONObject> rows = s.find("ZYDayDetail", HospitalActions.without(p, "LastTime"), "PatID", "CureNo");
			rows.removeIf(row -> !dateText(time(row.opt("ChargeDate"))).equals(dateText(time(p.opt("LastTime")))));
			put(call, "ZYDayDetail", page(p, rows));
		});
		s.actions.put("getPatTJDetail", query("TJDetail", "PatID", "CureNo"));
		s.actions.put("getPatMJRecipeDetail", query("MJRecipeDetail", "RecipeNo"));
		s.actions.put("getPatZYChargeItemSum", query("ZYChargeItemSum", "CureNo", "Category"));
		s.actions.put("getPatZYChargeDetail", query("ZYChargeDetail", "CureNo", "ItemCode"));
	}

	/** Sets the user's password to newPassword when oldPassword is the current one. */
	private static void changePassword(HospitalServer s, HospitalServer.Call call, String userCode, String oldPassword, String newPassword) throws Exception {
		JSONObject user = s.get("User", "UserCode", userCode);
		if (user == null || !user.optString("Password").equals(oldPassword)) {
			fail(call, "原密码不正确！");
		} else {
			HospitalServer.touch(user.put("Password", newPassword));
		}
	}

	/** Makes id the user's only current account. */
	private static void current(HospitalServer s, String userCode, String id) throws Exception {
		for (JSONObject account : s.find("PatAccount", new JSONObject().put("UserCode", userCode), "UserCode")) {
			HospitalServer.touch(account.put("IsCurrent", id.equals(account.optString("ID")) ? "1" : "0"));
		}
	}

	private static boolean same(JSONObject p, String field, JSONObject row, String column) {
		return p.optString(field).length() > 0 && p.optString(field).equalsIgnoreCase(row.optString(column));
	}
}
