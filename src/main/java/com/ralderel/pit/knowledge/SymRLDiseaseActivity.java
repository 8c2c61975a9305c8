/*
 * Lists the diseases related to one symptom, whose code comes from the "Code" intent extra. It
 * runs as an embedded page: bindEvents hides the filter panel and the left spider view, sets the
 * item click handler and starts the first query at once. buildRequest sends
 * qryMDSymptomRListDisease with the code and rowCount. After every load, pull-to-refresh is
 * switched off.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryLoadTask;
import com.ralderel.util.JsonResponseHelper;

import org.json.JSONObject;

public class SymRLDiseaseActivity extends BaseQryActivity {

	private String symptomCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Calls initView instead of super.onCreate.
		super.initView(savedInstanceState, false);
	}
	
	@Override
	protected final void bindEvents() {
		super.bindEvents();
		
		this.filterPanel.setVisibility(View.GONE);
		this.spiderLeft.setVisibility(View.GONE);
		this.listView.setOnItemClickListener(new SymRLDiseaseItemClickListener(this));
		
		// The first load starts as soon as events are bound, with a null view because no button
		// triggered it.
		resetQuery(null);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// super is not called, so the back key does not finish this activity; false reports
    		// the key as unhandled.
    		return false;
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}
    }

	@Override
	protected final void loadData() {
		Intent i = this.getIntent();
		// buildRequest sends whatever this holds; if the extra is missing, StringBuffer appends
		// the text "null".
		this.symptomCode = i.getStringExtra("Code");
	}
	
	/**
	 * 重新查询
	 */
	@Override
	protected final void resetQuery(View v) {
		this.loadingView.setLoadingText("疾病数据加载中");
		super.resetQuery(v);
		
		QryLoadTask qryTask = new QryLoadTask(this);
		
		qryTask.execute();
	}
	
	@Override
	protected final JSONObject buildRequest() {
		StringBuffer request = new StringBuffer("{");
		request.append("\"qryMDSymptomRListDisease\":{");
		request.append("\"Code\":");
		request.append("\"").append(this.symptomCode).append("\"");
		// Example: code "S01" and rowCount 0 give
		// {"qryMDSymptomRListDisease":{"Code":"S01","StartPos":0}}.
		request.append(",").append("\"StartPos\":").append(rowCount);
		request.append("}}");
		
		JSONObject resultJson = new JSONObject();
		try {
			ServerResponse response  = this.app.getDataManager().callPlatformService("qryMDSymptomRListDisease", request.toString());
			if (response != null) {
				// A nonzero return code is success; zero turns the server message into the error.
				if (response.getRet() != 0) {
					JsonResponseHelper.putResult(resultJson, response.getDataRows("SymptomRListDisease"));
				} else {
					JsonResponseHelper.putError(resultJson, response.getMsg());
				}
			} else {
				JsonResponseHelper.putError(resultJson, "相关疾病数据为空！");
			}
		} catch (Exception e) {
			JsonResponseHelper.putError(resultJson, e);
		}
		return resultJson;
	}

	@Override
	protected final void onDataLoaded(JSONObject rst) {
		super.onDataLoaded(rst);
		// Setting DISABLED after each load leaves the list without pull-to-refresh, so pulling
		// loads no more pages.
		pullList.setMode(Mode.DISABLED);
	}

	@Override
	protected final String getEmptyMessage() {
		return "疾病列表为空！";
	}
	
}
