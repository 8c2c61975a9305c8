/*
 * Shows a searchable, paged symptom list with tag shortcuts, built on BaseQryActivity. bindAdapter
 * adds a view binder to the adapter the base class creates. resetQuery collapses the tags, runs
 * the base reset and keyword search, then starts a QryLoadTask. buildRequest calls
 * qryMDSymptomList with the keyword and rowCount. Both results and errors are wrapped into one
 * JSONObject.
 */
package com.ralderel.pit.knowledge;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryLoadTask;
import com.ralderel.pit.QrySearchViewBinder;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.JsonResponseHelper;
import com.ralderel.util.ThemeUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class SymptomListActivity extends BaseQryActivity {
	
	@Override
	protected void bindAdapter() {
		// The base class builds the adapter first; the cast expects it to be a JsonAdapter.
		super.bindAdapter();
		Set<String> excludeFiels = new HashSet<String>();
		excludeFiels.add("Name");
		
		((JsonAdapter)this.adapter).setViewBinder(new QrySearchViewBinder(this, excludeFiels));
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// super is not called, so back does not finish this embedded list; false reports the
    		// key as unhandled.
    		return false;
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}
    }

	@Override
	protected void bindEvents() {
		super.bindEvents();
		
		// Fixes the loading footer height at 45 dp in screen pixels.
		this.loadingView.getContainer().getLayoutParams().height = ThemeUtil.dipToPx(this, 45.0F);
		this.loadTags("PIT/Tag", "Tag_Symptom");
		this.setupTags();
		
		if (this.tagHandle != null) {
			// The layout listener is added only when a tag handle exists.
			this.tagHandle.getViewTreeObserver().addOnGlobalLayoutListener(new SymptomListLayoutListener(this));
		}
		
		this.listView.setOnItemClickListener(new SymptomListItemClickListener(this));
	}

	
	@Override
	protected JSONObject buildRequest() {
		// The typed text is stored in the shared keyword field as well as sent.
		this.keyword = this.queryInput.getText().toString();
		StringBuffer request = new StringBuffer("{");
		request.append("\"qryMDSymptomList\":{");
		request.append("\"FilterValue\":");
		request.append("\"").append(this.keyword).append("\"");
		request.append(",").append("\"StartPos\":");
		// StartPos is quoted here, so rowCount 20 is sent as "StartPos":"20".
		request.append("\"").append(this.rowCount).append("\"");
		request.append("}}");
		
		JSONObject resultJson = new JSONObject();
		try {
			ServerResponse response = this.app.getDataManager().callPlatformService("qryMDSymptomList", request.toString());
			if (response != null) {
				// A nonzero return code stores the "SymptomList" rows; zero stores the server
				// message as the error.
				if (response.getRet() != 0) {
					JsonResponseHelper.putResult(resultJson, response.getDataRows("SymptomList"));
					
				} else {
					JsonResponseHelper.putError(resultJson, response.getMsg());
				}
			} else {
				JsonResponseHelper.putError(resultJson, "症状数据为空！");
			}
		} catch (Exception e) {
			// Exceptions become error entries, so a JSONObject is always returned.
			JsonResponseHelper.putError(resultJson, e);
		}
		return resultJson;
	}

	@Override
	protected final String getEmptyMessage() {
		return "症状列表为空！";
	}
	
	protected final void perform() {
		// Sets the slide-right-in and slide-left-out transition on the main activity; a null main
		// activity skips it.
		Activity root = this.app.getMainActivity();
		if (root != null) {
			root.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Calls initView instead of super.onCreate, then sets the category to "Symptom".
		super.initView(savedInstanceState, false);
		this.category = "Symptom";
		
	}
	
	@Override
	protected final void setQueryText(Object item, View v) {
		super.setQueryText(item, v);
		// Choosing an item fills the query text and reruns the search at once.
		this.resetQuery(this.queryButton);
	}
	
	/**
	 * 重新查询
	 */
	@Override
	protected void resetQuery(View v) {
		this.loadingView.setLoadingText("症状数据加载中");
		if (this.tagsPanel != null) {
			this.collapseTags();
		}
		// The base reset runs before the keyword search; each call starts a new load task.
		super.resetQuery(v);
		super.searchKeyword();
		
		QryLoadTask qryTask = new QryLoadTask(this);
		
		qryTask.execute();
	}

}
