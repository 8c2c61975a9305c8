/*
 * Shows one examination's details in two web views, one for the introduction and one for clinical
 * significance. loadData reads the Name and Code extras, puts the name in the title and keeps the
 * code. bindEvents relabels the OK button, shows progress and sends a qryMDExamineDetail request
 * with that code, so it depends on loadData running first. showDetail fills both views from the
 * first row of the reply.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.ralderel.pit.WebBaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/** 检查详情界面 */
public class ExamDetailActivity extends WebBaseActivity {
	/**
	 * Holds the first row of the last reply; it stays null until showDetail gets a non-empty
	 * array.
	 */
	private JSONObject detail = null;

	private String examCode = "";

	private WebView introduceWeb;
	private WebView significanceWeb;

	
	/** 界面初始化 */
	@Override
	protected final void perform() {
		addContentView(inflater.inflate(ThemeUtil.getLayoutId(activity, "examdetail_page"), null));

		// 初始化视图控件
		introduceWeb = (WebView) findViewById(R.id.examdetail_web_introduce);
		significanceWeb = (WebView) findViewById(R.id.examdetail_web_signicance);
	}

	/** 显示检查详情数据 */
	protected final void showDetail(JSONArray array) {
		// Both texts stay empty when the array is null or has no rows, so both views are loaded
		// with empty bodies.
		String introduce = "";
		String significance = "";

		if (array != null && array.length() > 0) {
			this.detail = array.optJSONObject(0);

			introduce = this.detail.optString("Introduce");
			// The significance text comes from the field ClinicalSignicance.
			significance = this.detail.optString("ClinicalSignicance");
		}
		
		loadHtml(introduceWeb, introduce);
		loadHtml(significanceWeb, significance);
	}

	/**
	 * 加载数据
	 */
	@Override
	protected final void loadData() {
		super.loadData();

		Intent intent = getIntent();
		// 显示文字
		String examName = intent.getStringExtra("Name");

		this.examCode = intent.getStringExtra("Code");
		// The title shows the Name extra.
		titleView.setText(examName);
	}

	/**
	 * 绑定事件
	 */
	@Override
	protected final void bindEvents() {
		super.bindEvents();

		// The OK button becomes a home button with its own click listener.
		this.okButton.setText("首页");
		this.okButton.setOnClickListener(new ExamDetailHomeClickListener(this));

		this.showProgress("检验数据加载中...");

		StringBuffer content = new StringBuffer("{");

		// For a code E01 the body is {"qryMDExamineDetail":{"Code":"E01"}}; the code goes in
		// without escaping.
		content.append("\"qryMDExamineDetail\":");
		content.append("{\"Code\":\"").append(this.examCode).append("\"}}");

		// 获取检查详情数据
		this.requestManager.sendRequest(20, "qryMDExamineDetail", content.toString(), successCallback, failureCallback, false);
	}

	/** 处理消息 */
	Handler handler = new ExamDetailHandler(this);

	/** 加载数据成功 */
	private DataCallback successCallback = new ExamDetailResultListener(this);

	/** 加载数据失败 */
	private ErrorCallback failureCallback = new ExamDetailErrorListener(this);

}
