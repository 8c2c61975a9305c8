/*
 * Loads one symptom's detail through the request manager and renders it as HTML in a WebView.
 * bindEvents reads the "Code" extra, shows a progress message and sends the qryMDSymptomDetail
 * request. SymptomIntroduceResultCallback and SymptomIntroduceErrorCallback receive the outcome.
 * showIntroduce stores a result and draws it through renderIntro.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ralderel.pit.WebBaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

import org.json.JSONObject;

public class SymptomIntroduceActivity extends WebBaseActivity {

	private String symptomCode;
	
	private WebView introduceView;
	private JSONObject introduceInfo = null;
	
	Handler handler = new SymptomIntroduceHandler(this);
	
	private ErrorCallback loadCallback = 
		new SymptomIntroduceErrorCallback(this);

	private DataCallback loadListener = 
		new SymptomIntroduceResultCallback(this);
	
	@Override
	protected final void perform() {
		this.addContentView(this.inflater.inflate(ThemeUtil.getLayoutId(this,"symptomdetail_page"), null));
		// The WebView exists only after perform has inflated and added symptomdetail_page.
		this.introduceView = (WebView)this.findViewById(R.id.symptomdetail_web_introduce);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initView(savedInstanceState, false);
		// Keeps the enclosing activity, the tab host when embedded, in the base activity field.
		this.activity = this.getParent();
	}
	
	
	@Override
	protected final void bindEvents() {
		super.bindEvents();
		Intent i = this.getIntent();
		this.symptomCode = i.getStringExtra("Code");
		
		this.showProgress("病症数据加载中...");

		StringBuffer request = new StringBuffer("{");
		request.append("\"qryMDSymptomDetail\":{");
		request.append("\"Code\":");
		// Example: code "S01" gives {"qryMDSymptomDetail":{"Code":"S01"}}.
		request.append("\"").append(this.symptomCode).append("\"");
		
		request.append("}}");
		
		requestManager.sendRequest(20, "qryMDSymptomDetail",
				request.toString(), this.loadListener, this.loadCallback, false);
	}
	
	protected final void showIntroduce(JSONObject rst, boolean refreshFlag) {
		this.introduceInfo = rst;
		// A null result is still stored but leaves the WebView unchanged.
		if (this.introduceInfo != null) {
			this.renderIntro(this.introduceInfo, refreshFlag, this.introduceView);
		}
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// super is not called, so back does not finish this embedded page; false reports the
    		// key as unhandled.
    		return false;
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}
    }
}
