/*
 * Shows one article's title and body in a WebView. loadData takes the title and body from the
 * intent extras, and bindEvents builds the view from them. An empty body is replaced by a fixed
 * notice, and line breaks are converted to HTML before loading.
 */
package com.ralderel.pit.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.HtmlStringUtils;
import com.ralderel.util.ThemeUtil;

public class BBSDetailActivity extends BaseActivity {

	private String title;
	private String content;
	private WebView webView;

	protected WebViewClient webViewClient = new BBSDetailWebViewClient(this);

	@Override
	protected final void loadData() {
		super.loadData();
		Intent intent = getIntent();
		title = intent.getStringExtra("Title");
		content = intent.getStringExtra("Content");
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();
		addContentView(inflater.inflate(R.layout.health_guidedetail, null));
		titleView.setText(title);
		okButton.setVisibility(View.INVISIBLE);
		webView = (WebView) findViewById(R.id.health_guidedetail_web);
		if (HtmlStringUtils.isNullOrEmpty(content)) {
			content = "暂无相关内容！";
		}
		content = HtmlStringUtils.toHtmlLineBreaks(content);
		webView.setWebViewClient(webViewClient);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// A null base URL means the page loads as inline HTML, with no origin for relative links.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before initView, since Android applies a theme only to views created
		// after setTheme.
		setTheme(ThemeUtil.getStyleId(this,"WindowTitleTheme"));
		super.initView(savedInstanceState, true);
	}
}
