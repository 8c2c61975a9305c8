/*
 * Shows a searchable, paged list of pregnancy-check items on top of BaseQryActivity. resetQuery
 * collapses the tag panel, runs the base reset and keyword search, then starts a new QryLoadTask.
 * buildRequest queries the qryMDPregnancyList service with the typed keyword and the current
 * rowCount as start position. Both results and errors are packed into one JSONObject through
 * JsonResponseHelper. bindAdapter maps each row's Name and Period into list items.
 */
package com.ralderel.pit.knowledge;

import android.os.Bundle;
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

public class PregnancyListActivity extends BaseQryActivity {

	@Override
	protected final void bindAdapter() {
		if (rows != null) {
			// Each row's "Name" and "Period" values fill the ward and quantity views of the themed
			// commdetail_item_nbo layout.
			this.adapter = new JsonAdapter(this, ThemeUtil.getLayoutId(this, "commdetail_item_nbo"), rows, new String[]{"Name","Period"}, new int[]{R.id.comm_nbo_ward,R.id.comm_nbo_qty});
			this.listView.setVerticalScrollBarEnabled(false);
			this.listView.setAdapter(this.adapter);
		}
		// The binder is set outside the null check, so it goes onto whatever adapter the field
		// holds when rows is null; "Name" is the one field passed as excluded.
		Set<String> excludeFiels = new HashSet<String>();
		excludeFiels.add("Name");
		
		((JsonAdapter)this.adapter).setViewBinder(new QrySearchViewBinder(this, excludeFiels));
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();
		
		this.titleView.setText("孕检库");
		this.okButton.setVisibility(View.INVISIBLE);
		// Fixes the loading footer height at 45 dp, converted to pixels for the screen density.
		this.loadingView.getContainer().getLayoutParams().height = ThemeUtil.dipToPx(this, 45.0F);
		this.loadTags("PIT/Tag", "Tag_Pregnancy");
		this.setupTags();
		
		if (this.tagHandle != null) {
			// The layout listener is registered only when a tag handle exists.
			this.tagHandle.getViewTreeObserver().addOnGlobalLayoutListener(new PregnancyListLayoutListener(this));
		}
		
		this.listView.setOnItemClickListener(new PregnancyListItemClickListener(this));
	}
	
	
	@Override
	protected final JSONObject buildRequest() {
		// The typed text is kept in the shared keyword field as well as sent.
		this.keyword = this.queryInput.getText().toString();
		StringBuilder sb = new StringBuilder("{");
		// Example: keyword "abc" and rowCount 20 give
		// {"qryMDPregnancyList":{"FilterValue":"abc","StartPos":20}}.
		sb.append("\"qryMDPregnancyList\":{\"FilterValue\":\"").append(this.keyword);
		sb.append("\",\"StartPos\":").append(rowCount).append("}}");
		
		JSONObject resultJson = new JSONObject();
		try {
			ServerResponse response  = this.app.getDataManager().callPlatformService("qryMDPregnancyList", sb.toString());
			if (response != null) {
				// A nonzero return code counts as success and stores the "PregnancyList" rows;
				// zero stores the server message as the error.
				if (response.getRet() != 0) {
					JsonResponseHelper.putResult(resultJson, response.getDataRows("PregnancyList"));
					
				} else {
					JsonResponseHelper.putError(resultJson, response.getMsg());
				}
			} else {
				JsonResponseHelper.putError(resultJson, "孕检项目为空！");
			}
		} catch (Exception e) {
			JsonResponseHelper.putError(resultJson, e);
		}
		return resultJson;
	}

	@Override
	protected final String getEmptyMessage() {
		return "孕检列表为空！";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.category = "Pregnancy";
	}
	
	@Override
	protected final void setQueryText(Object item, View v) {
		// Picking an item fills the query text and at once reruns the search, passing the query
		// button as the source view.
		super.setQueryText(item, v);
		this.resetQuery(this.queryButton);
	}
	
	/**
	 * 重新查询
	 */
	@Override
	protected final void resetQuery(View v) {
		this.loadingView.setLoadingText("孕检数据加载中");
		if (this.tagsPanel != null) {
			this.collapseTags();
		}
		// The base reset runs before the keyword search, and each call starts a fresh load task.
		super.resetQuery(v);
		this.searchKeyword();
		
		QryLoadTask qryTask = new QryLoadTask(this);
		
		qryTask.execute();
	}
}
