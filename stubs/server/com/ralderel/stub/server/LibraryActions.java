// Stands in for the platform's medical dictionary service (qryMD*).
package com.ralderel.stub.server;

import static com.ralderel.stub.server.HospitalServer.jsonDate;
import static com.ralderel.stub.server.HospitalServer.page;
import static com.ralderel.stub.server.HospitalServer.query;
import static com.ralderel.stub.server.HospitalServer.time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The medical dictionary: tables MDDisease, MDSymptom (with BodyPart), MDDrug, MDExamine, MDFirstAid,
 * MDPregnancy, MDPregnancyMonth, MDPregnancyWeek, MDVaccination and MDVaccinationProcess (Code, Months
 * after birth), and MDLink rows {Disease, Kind (Symptom, Dept, Drug, Examine, Operation), Code, Name}. Lists page by
 * StartPos and filter by FilterValue; details go by Code.
 */
final class LibraryActions {
	private LibraryActions() {
	}

	static void register(final HospitalServer s) {
		for (String book : new String[] { "Disease", "Symptom", "Drug", "Examine", "FirstAid", "Pregnancy", "Vaccination" }) {
			s.actions.put("qryMD" + book + "List", query(book + "List=MD" + book));
			s.actions.put("qryMD" + book + ("Vaccination".equals(book) ? "Get" : "Detail"), query(book + "Get=MD" + book, "Code"));
		}
		for (String kind : new String[] { "Symptom", "Dept", "Drug", "Examine", "Operation" }) {
			s.actions.put("qryMDDiseaseRList" + kind, (call, p) -> {
				List<JSONObject> rows = s.find("MDLink", new JSONObject().put("Disease", p.optString("Code")).put("Kind", kind), "Disease", "Kind");
				HospitalServer.put(call, "DiseaseRList" + kind, page(p, rows));
			});
		}
		s.actions.put("qryMDSymptomRListDisease", (call, p) -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject link : s.find("MDLink", new JSONObject().put("Code", p.optString("Code")).put("Kind", "Symptom"), "Code", "Kind")) {
				JSONObject disease = s.get("MDDisease", "Code", link.optString("Disease"));
				if (disease != null) {
					rows.add(disease);
				}
			}
			HospitalServer.put(call, "SymptomRListDisease", page(p, rows));
		});
		s.actions.put("qryMDDiseaseListBySymptoms", (call, p) -> {
			// Diseases linked to any of the symptoms, those matching more symptoms first.
			Map<String, Integer> hits = new HashMap<String, Integer>();
			for (String field : new String[] { "Symptom1", "Symptom2", "Symptom3" }) {
				for (JSONObject link : p.optString(field).isEmpty() ? new ArrayList<JSONObject>()
						: s.find("MDLink", new JSONObject().put("Code", p.optString(field)).put("Kind", "Symptom"), "Code", "Kind")) {
					hits.merge(link.optString("Disease"), 1, Integer::sum);
				}
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject disease : s.find("MDDisease", new JSONObject())) {
				if (hits.containsKey(disease.optString("Code"))) {
					rows.add(disease);
				}
			}
			rows.sort((a, b) -> hits.get(b.optString("Code")) - hits.get(a.optString("Code")));
			HospitalServer.put(call, "DiseaseListBySymptoms", page(p, rows));
		});
		s.actions.put("qryMDSymptomListByBodyPart", query("SymptomListByBodyPart=MDSymptom", "BodyPart"));
		s.actions.put("qryMDPregnancyMonth", query("PregnancyMonth=MDPregnancyMonth"));
		s.actions.put("qryMDPregnancyDayInfo", (call, p) -> {
			// QryType 1 asks for week DayNum, 0 for day DayNum (in week DayNum / 7 + 1).
			int week = "1".equals(p.optString("QryType")) ? p.optInt("DayNum") : p.optInt("DayNum") / 7 + 1;
			JSONObject best = null;
			for (JSONObject row : s.find("MDPregnancyWeek", new JSONObject())) {
				if (row.optInt("Week") <= week && (best == null || row.optInt("Week") > best.optInt("Week"))) {
					best = row;
				}
			}
			call.table("PregnancyDayInfo");
			if (best != null) {
				call.table("PregnancyDayInfo").put(HospitalActions.copy(best).put("Week", week));
			}
		});
		s.actions.put("qryMDVaccinationProcessList", (call, p) -> {
			// Each dose's date is the birthday (yyyy-MM-dd) plus its Months; MoreThan 1 while that date is still ahead.
			if (time(p.optString("Birthday")) == Long.MIN_VALUE) {
				HospitalActions.fail(call, "出生日期不正确：" + p.optString("Birthday"));
				return;
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject dose : s.find("MDVaccinationProcess", new JSONObject())) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(time(p.optString("Birthday")));
				c.add(Calendar.MONTH, dose.optInt("Months"));
				JSONObject vaccine = s.get("MDVaccination", "Code", dose.optString("Code"));
				rows.add(HospitalActions.copy(dose).put("Name", vaccine == null ? "" : vaccine.optString("Name")).put("Date", jsonDate(c.getTimeInMillis()))
						.put("MoreThan", c.getTimeInMillis() > System.currentTimeMillis() ? 1 : 0));
			}
			HospitalServer.put(call, "VaccinationProcessList", page(p, rows));
		});
		s.actions.put("qryMDVaccinationRListProcess", (call, p) -> {
			for (JSONObject dose : s.find("MDVaccinationProcess", p, "Code")) {
				call.table("VaccinationRListProcess").put(HospitalActions.copy(dose).put("Date", dose.optString("Age")));
			}
		});
	}
}
