/*
 * Shows one day's pregnancy guidance loaded from the platform. bindEvents reads Name, Code and
 * Type from the launching Intent, sets the title and sends a qryMDPregnancyDayInfo request,
 * handing the reply to callback objects built with this activity. showDayInfo takes the first
 * returned row, fills the period text and loads the row's Memo HTML into the WebView that perform
 * looked up.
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
 * 类 名：每天的围产保健
 */
public class PregnancyCalcDayActivity extends WebBaseActivity {
	private JSONObject dayInfo = null; // 孕检项目
	private String dayCode = ""; // 孕检项目代码
	private String dayType = ""; // 孕检项目所属的类型ID
	private WebView webView;

	Handler handler = new PregnancyCalcDayHandler(this);
	private DataCallback successListener = new PregnancyCalcDayResultCallback(this);
	private ErrorCallback errorListener = new PregnancyCalcDayErrorCallback(this);

	@Override
	protected final void perform() {
		// Inflates the page and keeps its WebView. showDayInfo needs webView to be set here before
		// it runs.
		View rootView = inflater.inflate(ThemeUtil.getLayoutId(
				activity, "pregnancycalc_day_page"), null);
		this.addContentView(rootView);
		webView =(WebView) findViewById(R.id.pregnancy_web_introduce);
	}

	@Override
	public final void loadHtml(WebView webview,String html){
		// A null base URL is used, so image sources must already be absolute; showDayInfo makes
		// them so before loading.
		if(webview !=null)
		   webview.loadDataWithBaseURL(null, html, "text/html", "utf-8",null);
	}
	
	// 显示数据
	protected final void showDayInfo(JSONArray rows) {
		String comment = "";
		String period = "";

		if (rows != null && rows.length() > 0) {
			dayInfo = rows.optJSONObject(0);
			// Replaces the @WebRoot/ placeholder with the platform URL. For example,
			// src="@WebRoot/img/a.png" becomes src=" followed by the platform URL and img/a.png.
			comment = dayInfo.optString("Memo").replace("src=\"@WebRoot/",
					"src=\"" + app.getDataManager().getPlatformUrl());
			period = dayInfo.optString("Week");
		}

		TextView periodView = (TextView) findViewById(R.id.pregnancy_tv_peroid); // 孕期
		// No rows, or an empty Week, shows "暂无数据！".
		periodView.setText(HtmlStringUtils.isNullOrEmpty(period) ? "暂无数据！" : period);

		// With no rows the comment is empty, so a blank page is loaded.
		loadHtml(webView,comment);
	}

	@Override
	protected final void loadData() {
		super.loadData();
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();

		// 获取传递过来的 孕检项目代码
		Intent dayIntent = getIntent();
		String dayNum = dayIntent.getStringExtra("Name");
		this.dayCode = dayIntent.getStringExtra("Code");
		this.dayType = dayIntent.getStringExtra("Type");
		titleView.setText(dayNum);

		okButton.setText("首页");
		okButton.setOnClickListener(new PregnancyCalcDayBackClickListener(this));

		showProgress("数据加载中...");

		// 在线获取 每天的围产保健数据
		// 请求JSONMessage
		StringBuffer jsonParam = new StringBuffer("{");
		jsonParam.append("\"qryMDPregnancyDayInfo\":");
		// Type "1" and Code "15" give {"qryMDPregnancyDayInfo":{"QryType":"1","DayNum":"15"}}.
		jsonParam.append("{\"QryType\":\"").append(this.dayType)
				.append("\",\"DayNum\":\"").append(this.dayCode)
				.append("\"}}");
		// The reply goes to successListener, and a failure goes to errorListener.
		requestManager.sendRequest(20, "qryMDPregnancyDayInfo", jsonParam
				.toString(), successListener, errorListener, false);
	}
}
