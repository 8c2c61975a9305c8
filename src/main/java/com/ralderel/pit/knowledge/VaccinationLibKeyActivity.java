/*
 * Searches vaccinations by keyword, with tags loaded under "Tag_Vaccination" and the category set
 * to "Vaccination". Setting query text triggers a reset. Each reset collapses the tag panel when
 * there is one, sets the loading text and starts a QryLoadTask. buildRequest sends the input text
 * as Filter, with rowCount as StartPos.
 */
package com.ralderel.pit.knowledge;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryLoadTask;
import com.ralderel.pit.QrySearchViewBinder;
import com.ralderel.util.JsonResponseHelper;
import com.ralderel.util.ThemeUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class VaccinationLibKeyActivity extends BaseQryActivity {

	@Override
	protected final void setQueryText(Object text, View button) {
		super.setQueryText(text, button);
		// Any new query text starts a search straight away.
		resetQuery(queryButton);
	}

	@Override
	protected final void resetQuery(View button) {
		this.loadingView.setLoadingText("疫苗数据加载中");
		if (tagsPanel != null) {
			collapseTags();
		}
		super.resetQuery(button);
		new QryLoadTask(this).execute(new Void[0]);
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();
		// Fixes the loading container's height at 45 dp, converted to pixels for this screen's
		// density.
		loadingView.getContainer().getLayoutParams().height = ThemeUtil.dipToPx(this, 45.0F);
		loadTags("PIT/Tag", "Tag_Vaccination");
		setupTags();
		
		if (tagHandle != null)
			tagHandle.getViewTreeObserver().addOnGlobalLayoutListener(
					new VaccinationLibKeyLayoutListener(this));

		this.listView
				.setOnItemClickListener(new VaccinationLibKeyItemClickListener(this));
	}

	@Override
	protected final void bindAdapter() {
		super.bindAdapter();
		// The search view binder is given only the Name key.
		Set<String> bindKeywordKey = new HashSet<String>();
		bindKeywordKey.add("Name");
		((JsonAdapter)adapter).setViewBinder(new QrySearchViewBinder(this, bindKeywordKey));	
	}

	@Override
	protected final String getEmptyMessage() {
		return "疫苗列表为空！";
	}

	@Override
	protected final JSONObject buildRequest() {
		this.keyword = this.queryInput.getText().toString();
		StringBuffer sb = new StringBuffer("{");

		sb.append("\"qryMDVaccinationList\":{");

		// JSONObject.quote escapes the keyword, so a keyword a"b is sent as "a\"b" and cannot
		// break the request JSON.
		sb.append("\"Filter\":").append(JSONObject.quote(this.keyword)).append(",");
		sb.append("\"StartPos\":").append(this.rowCount);
		sb.append("}}");

		JSONObject result = new JSONObject();
		try {

			ServerResponse resp = this.app.getDataManager().callPlatformService("qryMDVaccinationList",
					sb.toString());

			if (resp != null) {
				// A nonzero ret means success with VaccinationList rows. A ret of 0, a null
				// response or a thrown exception yields an error entry.
				if (resp.getRet() != 0)
					JsonResponseHelper.putResult(result,
							resp.getDataRows("VaccinationList"));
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
		category = "Vaccination";
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// The back key (code 4) returns false without reaching the superclass's onKeyDown.
		if (paramInt == 4) {
			return false;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}
}
