package com.ralderel.pit.knowledge;

import android.view.View;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryLoadTask;
import com.ralderel.util.JsonResponseHelper;

import org.json.JSONObject;

/**
 * 查询相关医生
 */
public class DiseRCDoctorActivity extends BaseQryActivity {
	private String code;

	@Override
	final protected void resetQuery(final View view) {
		this.loadingView.setLoadingText("医生加载中");
		super.resetQuery(view);
		new QryLoadTask(this).execute();
	}

	/**
	 * 加载数据
	 */
	@Override
	protected final void loadData() {
		// This screen reads the "Key" extra, not "Code", and matches it against doctor tags.
		this.code = getIntent().getStringExtra("Key");
	}
	
	/**
	 * 绑定组件
	 */
	@Override
	protected final void bindEvents() {
		super.bindEvents();
		filterPanel.setVisibility(View.GONE);
		
		titleView.setText("推荐医生");
		okButton.setText("首页");
		okButton.setOnClickListener(new DiseRCDoctorHospClickListener(this));
		
		listView.setOnItemClickListener(new DoctorItemClickListener(this));

		this.resetQuery(null);
	}

	/**
	 * 获取空数据提示
	 */
	@Override
	protected final String getEmptyMessage() {
		return "医生列表为空！";
	}

	/**
	 * 按名称查询推荐医生
	 */
	@Override
	protected final JSONObject buildRequest() {
		// No server call is made here. Doctors are looked up through settings: the hospital's
		// doctors whose Tags contain the key.
		JSONObject result = new JSONObject();
		JsonResponseHelper.putResult(result, this.settings.queryDoctorsByTag(CommonConfig.tenantId, null, this.code));
		return result;
	}

}
