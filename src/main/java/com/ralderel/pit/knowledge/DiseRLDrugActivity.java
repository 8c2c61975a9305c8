/*
 * Lists the drugs related to one disease as a tab page. bindEvents reads the disease code through
 * loadData, hides the filter panel and left control, hooks drug item clicks and calls resetQuery,
 * which labels the loading view and starts a QryLoadTask. buildRequest posts the code and row
 * offset to the qryMDDiseaseRListDrug service and wraps the DiseaseRListDrug rows, or an error,
 * into the result package. onDataLoaded then disables pull-to-refresh, and the back key is kept
 * from the base handling.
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
 * 疾病相关药品
 */
public class DiseRLDrugActivity extends BaseQryActivity {
	private String code;

	/**
	 * Plays the right-in, left-out slide on the application's main activity, and does nothing when
	 * there is none.
	 */
	protected final void perform() {
		Activity p = app.getMainActivity();
		if (p != null) p.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	protected final void onDataLoaded(final JSONObject result) {
		super.onDataLoaded(result);
		// disable the pull to refresh option
		this.pullList.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	@Override
	final protected void resetQuery(final View view) {
		this.loadingView.setLoadingText("药品加载中");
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
		// The code is read here, before resetQuery, because buildRequest appends this.code into
		// the request.
		this.loadData();
		
		filterPanel.setVisibility(View.GONE);
		spiderLeft.setVisibility(View.GONE);

		listView
				.setOnItemClickListener(new DrugItemClickListener(this));
		this.resetQuery(null);
	}

	
	/**
	 * 获取空数据提示
	 */
	@Override
	protected final String getEmptyMessage() {
		return "药品列表为空！";
	}

	/**
	 * 查询疾病相关药品
	 */
	@Override
	protected final JSONObject buildRequest() {
		StringBuilder builder = new StringBuilder("{");
		// For code D1 and rowCount 0 this gives
		// {"qryMDDiseaseRListDrug":{"Code":"D1","StartPos":"0"}}.
		builder.append("\"qryMDDiseaseRListDrug\":{\"Code\":\"").append(this.code).append("\"")
		.append(",\"StartPos\":\"").append(this.rowCount).append("\"")
		.append("}}");	
		
		JSONObject result = new JSONObject();
		try {
			// 访问服务器数据
			ServerResponse response = this.app.getDataManager().callPlatformService("qryMDDiseaseRListDrug", builder.toString());
			if (response != null) {
				// A non-zero ret counts as success. The rows are stored as they come.
				if (response.getRet() != 0) {
					// 请求成功
					JSONArray cursor = response.getDataRows("DiseaseRListDrug");
					
					// 设定结果到Json数据包
					JsonResponseHelper.putResult(result, cursor);
				} else {
					// 请求成功，存在错误返回状态
					JsonResponseHelper.putError(result, response.getMsg());
				}
			} else {
				// 通讯失败
				JsonResponseHelper.putError(result, "相关药品数据为空！");
			}

		} catch (Exception ex) {
			// 发生异常, 生成返回错误信息
			JsonResponseHelper.putError(result, ex);
		}
		
		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup goes through the base initView with false rather than a plain super.onCreate call.
		super.initView(savedInstanceState, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super leaves out the base back handling; every other key
		// still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 从子Activity中屏蔽返回按钮功能
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
