// Stands in for the back-end's sheet (rating form), message and miscellaneous services (PersonSvr sheets, TransMsgData, QryInfo).
package com.ralderel.stub.server;

import static com.ralderel.stub.server.HospitalActions.copy;
import static com.ralderel.stub.server.HospitalActions.fail;
import static com.ralderel.stub.server.HospitalServer.names;
import static com.ralderel.stub.server.HospitalServer.put;
import static com.ralderel.stub.server.HospitalServer.query;
import static com.ralderel.stub.server.HospitalServer.time;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sheets (SheetList, SheetDetail: uploaded rows with RowState rsAdd/rsUpdate/rsDel/rsNone, owned by
 * the uploader in Reserved2/OP_Create), platform messages (UserMsg), feedback, trace logs, products,
 * signatures, versions and a plain "select .. from Table [where Col = ? and ..]" for loadSqlData.
 */
final class FormActions {
	private FormActions() {
	}

	static void register(final HospitalServer s) {
		s.actions.put("getSheetList", (call, p) -> put(call, "SheetList", sheets(s, call, p)));
		s.actions.put("getSheetDetail", (call, p) -> put(call, "SheetDetail", details(s, sheets(s, call, HospitalActions.without(p, "LastTime")), p)));
		s.actions.put("saveSheet", (call, p) -> {
			save(s, "SheetList", p.optJSONArray("Sheet"), p.optString("UserCode"));
			put(call, "SheetList", sheets(s, call, p));
		});
		s.actions.put("saveSheetDetail", (call, p) -> {
			save(s, "SheetDetail", p.optJSONArray("SheetDetail"), p.optString("UserCode"));
			put(call, "SheetDetail", details(s, sheets(s, call, HospitalActions.without(p, "LastTime")), p));
		});
		s.actions.put("getSingleSheet", query("SheetList", "ID"));
		s.actions.put("getSingleSheetDetail", query("SheetDetail", "ID=SheetID"));
		s.actions.put("qryPatSumSheetList", (call, p) -> {
			Map<String, JSONObject> sums = new LinkedHashMap<String, JSONObject>();
			for (JSONObject sheet : sheets(s, call, p)) {
				if (sheet.optInt("IsDeleted") == 1) {
					continue;
				}
				JSONObject md = s.get("MDSheet", "Code", sheet.optString("SheetCode"));
				JSONObject sum = sums.computeIfAbsent(sheet.optString("SheetCode"), code -> new JSONObject());
				if (time(sheet.opt("BizTime")) >= time(sum.opt("BizTime"))) {
					sum.put("SheetCode", sheet.opt("SheetCode")).put("Code", sheet.opt("SheetCode")).put("BizTime", sheet.opt("BizTime")).put("TotalValue", sheet.opt("TotalValue"))
							.put("Op_Name", sheet.opt("OP_Update")).put("SheetName", md == null ? "" : md.optString("Name")).put("Name", md == null ? "" : md.optString("Name"));
				}
				sum.put("Count", sum.optInt("Count") + 1);
			}
			put(call, "PatSumSheetList", new ArrayList<JSONObject>(sums.values()));
		});
		s.actions.put("qryPatSumSheet", (call, p) -> {
			// One row per sheet of SheetCode from FromTime to before ToTime: ID (also as SheetID), BizTime, TotalValue and each item's value by its code.
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject sheet : sheets(s, call, new JSONObject().put("SheetCode", p.optString("SheetCode")).put("Reserved1", p.optString("CureNo")))) {
				long at = time(sheet.opt("BizTime"));
				if (sheet.optInt("IsDeleted") == 0 && at >= time(p.optString("FromTime")) && at < time(p.optString("ToTime"))) {
					JSONObject row = new JSONObject().put("ID", sheet.opt("ID")).put("SheetID", sheet.opt("ID")).put("BizTime", sheet.opt("BizTime")).put("TotalValue", sheet.opt("TotalValue"));
					for (JSONObject detail : s.find("SheetDetail", new JSONObject().put("SheetID", sheet.optString("ID")), "SheetID")) {
						row.put(detail.optString("Item"), detail.opt("Value"));
					}
					rows.add(row);
				}
			}
			put(call, "PatSumSheet", rows.subList(Math.min(rows.size(), p.optInt("StartRow")), Math.min(rows.size(), p.optInt("EndRow", rows.size()))));
		});

		// Platform messages of the caller (receiver, sender or broadcast)
		s.actions.put("getMsgList", (call, p) -> put(call, "MsgList", messages(s, call, p)));
		s.actions.put("sendMsgInfo", (call, p) -> {
			JSONArray data = p.optJSONArray("MsgData");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject msg = data.getJSONObject(i);
				JSONObject row = s.get("UserMsg", "ID", msg.optString("ID"));
				row = row != null ? row : s.add("UserMsg", new JSONObject().put("Sender", call.request.optString("userCode")));
				for (Iterator<String> it = msg.keys(); it.hasNext();) {
					String key = it.next();
					row.put(key, msg.get(key));
				}
				HospitalServer.touch(row);
			}
			put(call, "MsgList", messages(s, call, p));
		});
		s.actions.put("setMessageFlag", (call, p) -> {
			int n = 0;
			for (JSONObject row : s.find("UserMsg", new JSONObject().put("Receiver", p.optString("UserCode")), "Receiver")) {
				if (row.has("Receiver") && time(row.opt("TS_Create")) <= time(p.opt("LastTime")) && row.optInt("Received") == 0) {
					row.put("Received", 1);
					n++;
				}
			}
			call.msg = n + "条消息已送达";
		});

		s.actions.put("saveUserFeedback", (call, p) -> s.add("Feedback", envelope(call, p)));
		s.actions.put("saveAppTraceLog", (call, p) -> s.add("TraceLog", envelope(call, p)));
		s.actions.put("getProductList", query("ProductList"));
		s.actions.put("getVerList", query("VerList", "Build"));
		s.actions.put("getUserSignature", (call, p) -> {
			JSONObject sign = s.get("UserSign", "UserCode", call.request.optString("userCode"));
			call.table("UserSign").put(new JSONObject().put("IsHave", sign == null ? 0 : 1).put("Signature", sign == null ? "" : sign.opt("Signature")));
		});
		s.actions.put("saveUserSignature", (call, p) -> {
			JSONObject sign = s.get("UserSign", "UserCode", call.request.optString("userCode"));
			HospitalServer.touch((sign != null ? sign : s.add("UserSign", new JSONObject().put("UserCode", call.request.optString("userCode"))))
					.put("Signature", p.optString("Signature").replaceAll("\\s", ""))); // kept as bytes: sent back as plain Base64
		});
		s.actions.put("loadSqlData", (call, p) -> {
			Matcher m = Pattern.compile("(?is)\\s*select\\s+(.+?)\\s+from\\s+(\\w+)(?:\\s+where\\s+(.+?))?\\s*;?\\s*").matcher(p.optString("Sql"));
			if (!m.matches()) {
				fail(call, "不支持的查询：" + p.optString("Sql"));
				return;
			}
			JSONObject q = new JSONObject();
			JSONArray args = p.optJSONArray("Params");
			int arg = 0;
			for (String cond : m.group(3) == null ? new String[0] : m.group(3).split("(?i)\\s+and\\s+")) {
				String[] pair = cond.split("=", 2);
				String value = pair[1].trim();
				q.put(pair[0].trim(), "?".equals(value) ? args.getJSONObject(arg++).optString("Value") : value.replace("'", ""));
			}
			for (JSONObject row : s.find(m.group(2), q, names(q))) {
				JSONObject out = "*".equals(m.group(1).trim()) ? row : new JSONObject();
				for (String column : out == row ? new String[0] : m.group(1).split(",")) {
					out.put(column.trim(), row.opt(column.trim()));
				}
				call.table("SqlResult").put(out);
			}
		});
	}

	/** The caller's sheets (Reserved2 or OP_Create is the envelope's or the request's UserCode) matching p's SheetCode, Reserved1, LastTime. */
	private static List<JSONObject> sheets(HospitalServer s, HospitalServer.Call call, JSONObject p) {
		List<JSONObject> rows = s.find("SheetList", p, "SheetCode", "Reserved1");
		String token = call.request.optString("userCode"), user = p.optString("UserCode", token);
		rows.removeIf(r -> !(token.equals(r.optString("Reserved2")) || token.equals(r.optString("OP_Create"))
				|| user.equals(r.optString("Reserved2")) || user.equals(r.optString("OP_Create"))));
		return rows;
	}

	/** The details of sheets changed after p's LastTime. */
	private static List<JSONObject> details(HospitalServer s, List<JSONObject> sheets, JSONObject p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject detail : s.find("SheetDetail", p)) {
			for (JSONObject sheet : sheets) {
				if (sheet.optString("ID").equals(detail.optString("SheetID"))) {
					rows.add(detail);
				}
			}
		}
		return rows;
	}

	/** Applies uploaded rows by RowState: rsDel marks @ID deleted, others add or update (by @ID or ID). */
	private static void save(HospitalServer s, String table, JSONArray rows, String user) throws Exception {
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject in = rows.getJSONObject(i);
			String id = in.optString("@ID", in.optString("ID"));
			JSONObject row = s.get(table, "ID", id);
			row = row != null ? row : s.add(table, new JSONObject().put("ID", id).put("OP_Create", user));
			for (Iterator<String> it = in.keys(); it.hasNext();) {
				String key = it.next();
				if (!"RowState".equals(key) && !"@ID".equals(key)) {
					Object value = in.get(key);
					// Images arrive as "/Base64(..)" with line breaks; they are stored (and sent back) as plain Base64.
					row.put(key, value instanceof String && ((String) value).startsWith("/Base64(") ? ((String) value).replaceAll("\\s", "") : value);
				}
			}
			HospitalServer.touch(row.put("IsDeleted", "rsDel".equals(in.optString("RowState")) ? 1 : 0));
		}
	}

	private static List<JSONObject> messages(HospitalServer s, HospitalServer.Call call, JSONObject p) {
		List<JSONObject> rows = s.find("UserMsg", p);
		String me = call.request.optString("userCode");
		rows.removeIf(r -> !(r.optString("Receiver").isEmpty() || me.equals(r.optString("Receiver")) || me.equals(r.optString("Sender"))));
		return rows;
	}

	private static JSONObject envelope(HospitalServer.Call call, JSONObject p) throws Exception {
		return copy(p).put("UserCode", call.request.optString("userCode")).put("DevID", call.request.optString("devID"));
	}
}
