/*
 * Lists the symptoms related to one disease as a tab page. bindEvents hides the filter panel and
 * left control, hooks symptom item clicks and calls resetQuery, which labels the loading view and
 * starts a QryLoadTask. buildRequest posts the code from loadData and the row offset to
 * qryMDDiseaseRListSymptom and wraps the DiseaseRListSymptom rows or an error into the result
 * package. onDataLoaded then disables pull-to-refresh. Unlike its sibling pages, this class
 * overrides initView rather than onCreate.
 */
package com.ralderel.pit.knowledge;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryLoadTask;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.JsonResponseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 疾病相关症状
 */
public class DiseRLSymptomActivity extends BaseQryActivity {
	private String code;

	/**
	 * Applies the right-in, left-out slide to the main activity if the application has one.
	 */
	protected final void perform() {
		Activity p = app.getMainActivity();
		if (p != null) p.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	protected final void initView(final android.os.Bundle savedInstanceState,
			boolean flag) {
		// The flag argument is ignored, and the base always receives false; for example, a call
		// with true still passes false.
		super.initView(savedInstanceState, false);
	}

	@Override
	protected final void onDataLoaded(final JSONObject result) {
		super.onDataLoaded(result);
		// disable the pull to refresh option
		this.pullList.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	@Override
	final protected void resetQuery(final View view) {
		this.loadingView.setLoadingText("症状数据加载中");
		super.resetQuery(view);
		new QryLoadTask(this).execute();
	}

	/**
	 * 加载数据
	 */
	@Override
	protected final void loadData() {
		this.code = getIntent().getStringExtra("Code");
	}
	
	/**
	 * 绑定组件
	 */
	@Override
	protected final void bindEvents() {
		super.bindEvents();
		filterPanel.setVisibility(View.GONE);
		spiderLeft.setVisibility(View.GONE);

		// The listener receives this activity, so a clicked row is handled with this screen as its
		// context.
		listView.setOnItemClickListener(new SymptomItemClickListener(this));
		this.resetQuery(null);
	}

	/**
	 * 获取空数据提示
	 */
	@Override
	protected final String getEmptyMessage() {
		return "症状列表为空！";
	}

	/**
	 * 查询疾病相关症状
	 */
	@Override
	protected final JSONObject buildRequest() {
		StringBuilder builder = new StringBuilder("{");
		// For code S3 and rowCount 0 this gives
		// {"qryMDDiseaseRListSymptom":{"Code":"S3","StartPos":"0"}}.
		builder.append("\"qryMDDiseaseRListSymptom\":{\"Code\":\"").append(this.code).append("\"")
		.append(",\"StartPos\":\"").append(this.rowCount).append("\"")
		.append("}}");	
		
		JSONObject result = new JSONObject();
		try {
			// 访问服务器数据
			ServerResponse response = this.app.getDataManager().callPlatformService("qryMDDiseaseRListSymptom", builder.toString());
			if (response != null) {
				if (response.getRet() != 0) {
					// 请求成功
					JSONArray cursor = response.getDataRows("DiseaseRListSymptom");
					
					// 设定结果到Json数据包
					JsonResponseHelper.putResult(result, cursor);
				} else {
					// 请求成功，存在错误返回状态
					JsonResponseHelper.putError(result, response.getMsg());
				}
			} else {
				// 通讯失败
				JsonResponseHelper.putError(result, "相关症状数据为空！");
			}

		} catch (Exception ex) {
			// 发生异常, 生成返回错误信息
			JsonResponseHelper.putError(result, ex);
		}
		
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without super, which skips the base back handling on this tab page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 从子Activity中屏蔽返回按钮功能
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
