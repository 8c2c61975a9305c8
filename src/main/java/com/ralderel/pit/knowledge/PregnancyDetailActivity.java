/*
 * Shows the introduction for one prenatal exam item. loadData reads Name and Code from the
 * launching Intent and sets the title. bindEvents sends a qryMDPregnancyDetail request with that
 * code to callback objects built with this activity. showDetail puts the first row's Period into
 * the text view and its Comment HTML into the WebView. The request uses detailCode, so it depends
 * on loadData having run before bindEvents.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralderel.pit.WebBaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.HtmlStringUtils;
import com.ralderel.util.ThemeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类 名：孕检单个介绍
 */
public class PregnancyDetailActivity extends WebBaseActivity {

	private JSONObject detail = null; // 孕检项目
	private String detailCode = ""; // 孕检项目代码
	private WebView webView;

	Handler handler = new PregnancyDetailHandler(this);
	private DataCallback successListener = new PregnancyDetailResultCallback(this);
	private ErrorCallback errorListener = new PregnancyDetailErrorCallback(this);
	@Override
	protected final void perform() {
		View rootView = inflater.inflate(ThemeUtil.getLayoutId(
				activity, "pregnancydetail_page"), null);
		this.addContentView(rootView);
		
		// Kept for showDetail, which loads the Comment HTML into this view.
		webView = ((WebView) findViewById(R.id.pregnancy_web_introduce));
	}

	// 显示数据
	protected final void showDetail(JSONArray rows) {
		String comment = "";
		String period = "";

		if (rows != null && rows.length() > 0) {
			detail = rows.optJSONObject(0);
			// Comment is loaded unchanged, with no @WebRoot replacement, through the base class's
			// loadHtml.
			comment = detail.optString("Comment");
			period = detail.optString("Period");
		}

		TextView periodView = (TextView) findViewById(R.id.pregnancy_tv_peroid); // 孕期
		// No rows, or an empty Period, shows "暂无数据！".
		periodView.setText(HtmlStringUtils.isNullOrEmpty(period)? "暂无数据！" : period);

		loadHtml(webView,comment);
	}
	@Override
	protected final void loadData() {
		super.loadData();
		
		// 获取传递过来的 再哪个孕检项目里
		Intent title = getIntent();
		String detailNum = title.getStringExtra("Name");// Name表示名称; Code表示代码
		this.detailCode = title.getStringExtra("Code");
		titleView.setText(detailNum);
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();

		// 返回首页
		okButton.setText("首页");
		okButton.setOnClickListener(new PregnancyDetailHospClickListener(this));

		// 在线获取孕检数据
		showProgress("孕检数据加载中...");
		// 请求JSONMessage
		StringBuffer jsonParam = new StringBuffer("{");
		jsonParam.append("\"qryMDPregnancyDetail\":");
		// Code "A01" gives {"qryMDPregnancyDetail":{"Code":"A01"}}.
		jsonParam.append("{\"Code\":\"").append(this.detailCode).append("\"}}");

		// The reply goes to successListener, and a failure goes to errorListener.
		requestManager.sendRequest(20, "qryMDPregnancyDetail", jsonParam
				.toString(), successListener, errorListener, false);

	}
}
