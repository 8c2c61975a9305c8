/*
 * Shows a web page in a WebView, optionally under a custom title bar with a close button. Its
 * settings come from the saved instance state or, on first launch, from the intent extras, and
 * onSaveInstanceState writes the same five keys back. Before the URL is loaded, each @name token
 * that starts the string or follows a non-word character is replaced by app.getUserInfo(name), or
 * by nothing when that is empty. The back key walks back through the page history before falling
 * through to the default handling.
 */
package com.ralderel.common.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.core.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlPluginActivity extends BaseActivity {
	protected WebView webView;
	protected BaseGlobal app;
	protected String tag = "HtmlPlugin";
	protected String url = "";
	protected String jsMethod = "";
	protected boolean customTitle;
	protected String title;
	protected int propType = 0;
	protected Pattern urlPattern = Pattern.compile("([\\W]+|^)(@[^;, &()+\\-*/|!<>=\"'\r]+)");
	protected Handler handler = new HtmlPluginHandler(this);

	/**
	 * Builds a fixed UTF-8 HTML page with a white body and a load-failure message; being static,
	 * it can be called without an instance.
	 */
	public static String errorPage() {
		StringBuilder sb = new StringBuilder();
		sb.append("<HTML>").append("<meta charset=\"utf-8\">")
				.append("<BODY style=\"background-color:#FFF\" >").append("加载数据出错。。。").append("</BODY></HTML>");
		return sb.toString();
	}

	protected static void noOp() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseGlobal) getApplication();
		// Activity销毁后，需要从savedInstanceState取数据重新创建，Intent还是原先的
		if (savedInstanceState == null)
			savedInstanceState = getIntent().getExtras();
		// Extras stand in only when there is no saved state; CustomTitle is true when the key is
		// absent.
		customTitle = savedInstanceState.getBoolean("CustomTitle", true);// 缺省true
		url = savedInstanceState.getString("Url");
		jsMethod = savedInstanceState.getString("JSMethod");
		title = savedInstanceState.getString("Title");
		propType = savedInstanceState.getInt("PropType");
		// Android accepts requestWindowFeature only before setContentView, so the custom-title
		// decision has to be made here, ahead of the layout.
		if (customTitle) { // 使用自定义标题栏
			// 启动无标题栏模式，才能使用自定义标题栏
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
		setContentView(LayoutIds.activity_html);
		if (customTitle) {// 设置自定义标题栏
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.component_title);
			TextView labeView = (TextView) findViewById(ViewIds.layout_font);
			labeView.setText(title);
			labeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(DimenIds.font_title));
			Button doneButton = (Button) findViewById(ViewIds.done_view);
			doneButton.setOnClickListener(new HtmlCloseClickListener(this));
		}
		webView = (WebView) findViewById(ViewIds.webView);
		// 使能JS
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setSupportZoom(true);
		webView.setOnTouchListener(new HtmlTouchListener(this));
		webView.setWebViewClient(new HtmlWebViewClient(this));
		// The page is loaded only when the custom title is on and a URL was given; otherwise the
		// WebView is left without content here.
		if (customTitle && !AppUtils.isNullOrEmpty(url)) {
			webView.setVisibility(View.VISIBLE);
			// 替换变量定义(@.....;)字符为用户信息等动态内容
			String sourceStr = url;
			Matcher m = urlPattern.matcher(sourceStr);
			StringBuffer buffer = new StringBuffer();
			// i marks where the last replaced token ended. Each match copies the text from i up to
			// the '@', which keeps group 1's separator, and then the looked-up value. For example,
			// "a?u=@UserID&x=1" becomes "a?u=" plus the value plus "&x=1".
			int i = 0;
			while (m.find()) {
				buffer.append(sourceStr.substring(i, m.start(2)));
				String key = m.group(2).substring(1);
				String value = app.getUserInfo(key);
				if (AppUtils.isNullOrEmpty(value)) {
					value = "";
				}
				buffer.append(value);
				i = m.end(2);
			}
			// Copies whatever follows the last token, or the whole URL when nothing matched.
			buffer.append(sourceStr.substring(i));
			sourceStr = buffer.toString();
			webView.loadUrl(sourceStr);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回键
			// Back returns to the previous page while there is WebView history; only with no
			// history does the default behaviour run.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate, so the page can be rebuilt the same way
		// after the activity is recreated.
		outState.putBoolean("CustomTitle", customTitle);
		outState.putString("Url", url);
		outState.putString("JSMethod", jsMethod);
		outState.putString("Title", title);
		outState.putInt("PropType", propType);
	}
}
