/*
 * Shows the departments recommended for one disease in a list that loads once. bindEvents sets the
 * title and home button, hides the side and filter controls, wires item clicks and calls
 * resetQuery. resetQuery labels the loading view and starts a QryLoadTask for this activity.
 * buildRequest sends the disease code with the current row offset to the qryMDDiseaseRListDept
 * service and turns the reply into a result or error package. onDataLoaded then switches
 * pull-to-refresh off, so the list can't be pulled for more rows.
 */
package com.ralderel.pit.knowledge;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryLoadTask;
import com.ralderel.util.JsonResponseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询相关科室
 */
public class DiseRCDeptActivity extends BaseQryActivity {
	/**
	 * Disease code read from the Code extra by loadData. It is copied as is between quotes into
	 * the request, so a null value becomes the text null.
	 */
	private String code;

	@Override
	protected final void onDataLoaded(final JSONObject result) {
		super.onDataLoaded(result);
		// disable the pull to refresh option
		this.pullList.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	/**
	 * The loading text is set before the base reset runs, and the task is started only after it.
	 */
	@Override
	final protected void resetQuery(final View view) {
		this.loadingView.setLoadingText("科室加载中");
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
		titleView.setText("推荐科室");
		okButton.setText("首页");
		okButton.setOnClickListener(new DiseRCDeptHomeClickListener(this));

		spiderLeft.setVisibility(View.GONE);
		spiderRight.setVisibility(View.GONE);
		filterPanel.setVisibility(View.GONE);

		listView.setOnItemClickListener(new DiseRCDeptItemClickListener(this));

		this.resetQuery(null);
	}
	
	/**
	 * 获取空数据提示
	 */
	@Override
	protected final String getEmptyMessage() {
		return "科室列表为空！";
	}

	/**
	 * 查询疾病相关科室
	 */
	@Override
	protected final JSONObject buildRequest() {
		// For code A01 and rowCount 0 this builds
		// {"qryMDDiseaseRListDept":{"Code":"A01","StartPos":"0"}}, with both values sent as JSON
		// strings.
		StringBuilder builder = new StringBuilder("{");
		builder.append("\"qryMDDiseaseRListDept\":{\"Code\":\"").append(this.code).append("\"")
		.append(",\"StartPos\":\"").append(this.rowCount).append("\"")
		.append("}}");	
		
		JSONObject result = new JSONObject();
		try {
			// 访问服务器数据
			ServerResponse response = this.app.getDataManager().callPlatformService("qryMDDiseaseRListDept", builder.toString());
			if (response != null) {
				if (response.getRet() != 0) {
					// 请求成功: the platform's standard departments, mapped to this hospital's departments
					JSONArray cursor = this.settings.queryDeptsByStandardCodes(response.getDataRows("DiseaseRListDept"));
					
					// 设定结果到Json数据包
					JsonResponseHelper.putResult(result, cursor);
				} else {
					// 请求成功，存在错误返回状态
					JsonResponseHelper.putError(result, response.getMsg());
				}
			} else {
				// 通讯失败
				JsonResponseHelper.putError(result, "相关科室数据为空！");
			}

		} catch (Exception ex) {
			// 发生异常, 生成返回错误信息
			JsonResponseHelper.putError(result, ex);
		}
		
		return result;
	}
}
