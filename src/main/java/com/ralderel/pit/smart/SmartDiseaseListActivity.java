/*
 * Lists diseases that may match up to three symptoms passed in by intent. loadData reads the
 * symptom codes and names, and bindEvents hides the filter and footer, wires the home button and
 * item taps and starts the first query at once. buildRequest sends the codes and the paging offset
 * to the qryMDDiseaseListBySymptoms service and wraps the returned rows, or the error, in a
 * JSONObject for the base query activity.
 */
package com.ralderel.pit.smart;

import android.content.Intent;
import android.view.View;

import com.ralderel.core.util.AppUtils;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryLoadTask;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.JsonResponseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartDiseaseListActivity extends BaseQryActivity {

    /**
     * Codes sent as Symptom1 to Symptom3; SmartSymptomExistActivity fills the unused slots with
     * empty strings.
     */
    private String symptomCode1;
    private String symptomCode2;
    private String symptomCode3;

    @Override
    protected final void resetQuery(View view) {
        loadingView.setLoadingText("疾病诊断中");
        // Every reset starts a fresh QryLoadTask for this activity, so the query runs again after
        // the base class has reset its state.
        super.resetQuery(view);
        (new QryLoadTask(this)).execute();
    }
    @Override
    protected final void loadData() {
        Intent intent = this.getIntent();
        this.symptomCode1 = intent.getStringExtra("SymptomCode1");
        this.symptomCode2 = intent.getStringExtra("SymptomCode2");
        this.symptomCode3 = intent.getStringExtra("SymptomCode3");

        String sym1 = intent.getStringExtra("SymptomName1");
        String sym2 = intent.getStringExtra("SymptomName2");
        String sym3 = intent.getStringExtra("SymptomName3");

        // Joins the non-empty names with commas: names A, B and an empty third give "A,B,", and
        // the trailing comma is cut below to "A,B"; with all three empty the keyword stays "" and
        // the trim is skipped.
        keyword = AppUtils.isNullOrEmpty(sym1) ? "" : sym1 + ",";
        keyword += AppUtils.isNullOrEmpty(sym2) ? "" : sym2 + ",";
        keyword += AppUtils.isNullOrEmpty(sym3) ? "" : sym3;

        if (!AppUtils.isNullOrEmpty(keyword)) {
            char last = keyword.charAt(keyword.length() - 1);
            if (last == ',') {
                //去除最后一个逗号
                keyword = keyword.substring(0, keyword.length() - 1);
            }
        }
    }
    @Override
    protected final void bindEvents() {
        super.bindEvents();
        titleView.setText("可能相关的疾病");
        filterPanel.setVisibility(View.GONE);
        findViewById(R.id.datalist_spider_1).setVisibility(View.GONE);

        footerView.setVisibility(View.GONE);

        // The ok button is relabelled 首页 (home) and leads back to HospMainActivity.
        okButton.setText("首页");
        okButton.setOnClickListener(new DiseaseListHospitalListener(this));
        listView.setOnItemClickListener(new DiseaseItemClickListener(this));
        // Starts the first query as soon as the views are bound, with no user action.
        resetQuery(null);
    }

    @Override
    protected final String getEmptyMessage() {
        // Text for the case where the query returns no diseases.
        return "未诊断出结果！";
    }

    @Override
    protected final JSONObject buildRequest() {
        JSONObject response = new JSONObject();
        // The inherited rowCount is written unquoted as the numeric StartPos, the offset of the
        // page being requested, followed by the three codes as quoted strings.
        StringBuffer buff = new StringBuffer("{");
        buff.append("\"qryMDDiseaseListBySymptoms\":{")
                .append("\"StartPos\":").append(this.rowCount)
                .append(",\"Symptom1\":\"").append(this.symptomCode1)
                .append("\",\"Symptom2\":\"").append(this.symptomCode2)
                .append("\",\"Symptom3\":\"").append(this.symptomCode3)
                .append("\"}}");
        String request = buff.toString();
        try {
            ServerResponse svrResponse = app.getDataManager().callPlatformService("qryMDDiseaseListBySymptoms", request);
            JSONArray ja = null;
            // Rows are taken only when a response came back and getRet() is non-zero; in every
            // other case null is passed to putResult.
            if (svrResponse != null)
                if (svrResponse.getRet() != 0)
                    ja = svrResponse.getDataRows("DiseaseListBySymptoms");

            JsonResponseHelper.putResult(response, ja);
        } catch (Exception ex) {
            // Any exception from the service call or from reading its rows is stored as an error
            // in the response instead of being thrown.
            JsonResponseHelper.putError(response, ex);
        }
        return response;
    }

}
