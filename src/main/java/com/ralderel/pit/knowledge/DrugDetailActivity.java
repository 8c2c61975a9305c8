/*
 * Shows one drug's details in a web view. loadData reads the Name and Code extras from the
 * launching intent and puts the name in the title. bindEvents then shows a progress message and
 * sends a qryMDDrugDetail request keyed by that code, so loadData must run before bindEvents.
 * showDetail renders the Introduce text of the first returned row. The success and error callbacks
 * and a message handler are built from this activity when it is constructed.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.pit.WebBaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 药品详情界面
 */
public class DrugDetailActivity extends WebBaseActivity {
	/** 药品详情 */
	protected JSONObject detail = null;

	/**
	 * Filled from the intent in loadData; drugCode is copied into the request body that bindEvents
	 * builds.
	 */
	private String drugName = "";
	private String drugCode = "";

	private WebView webDesc;

	/** 界面初始化 */
	@Override
	protected final void perform() {	
		addContentView(inflater.inflate(ThemeUtil.getLayoutId(this, "drugdetail_page"), null));

		// 初始化视图控件
		webDesc = (WebView) findViewById(R.id.drugdetail_web_desc);
	}

	/** 显示详细数据 */
	protected final void showDetail(JSONArray array) {
		// Stays empty when the array is null or has no rows, so the web view is still loaded, with
		// an empty body.
		String introduce = "";

		// 药品详细数据
		if (array != null && array.length() > 0) {
			// Only the first row is used; any further rows are ignored.
			detail = array.optJSONObject(0);
			introduce = detail.optString("Introduce");
		}

		loadHtml(webDesc, introduce);
	}

	@Override
	protected final void initViews() {
		super.initViews();

		TextView title = (TextView) viewFinder.getView("TXT_TITLE");
		// A single line that ends in an ellipsis, so a long drug name is cut off instead of
		// wrapping.
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		// getDimensionPixelSize already returns pixels, so the pixel unit is given to keep the
		// size from being scaled a second time.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.apptitlesize_l));

		Button ok = (Button) viewFinder.getView("BTN_OK");

		// The OK button becomes a button that leads to the home screen.
		ok.setText("首页");
		ok.setOnClickListener(new DrugDetailHomeClickListener(this));

		// 点击事件
		viewFinder.getView("BTN_BACK").setOnClickListener(new DrugDetailRefreshClickListener(this));
	}

	/** 加载数据 */
	@Override
	protected final void loadData() {
		super.loadData();

		Intent intent = this.getIntent();

		// getStringExtra returns null when an extra is absent, and that null is kept as is.
		this.drugName = intent.getStringExtra("Name");
		this.drugCode = intent.getStringExtra("Code");

		TextView title = (TextView) viewFinder.getView("TXT_TITLE");
		title.setText(drugName);
	}

	/** 请求详情数据 */
	@Override
	protected final void bindEvents() {
		super.bindEvents();

		this.showProgress("药品数据加载中...");

		// For a code D01 the body is {"qryMDDrugDetail":{"Code":"D01"}}; the code goes in without
		// escaping.
		StringBuffer content = new StringBuffer("{");

		content.append("\"qryMDDrugDetail\":");
		content.append("{\"Code\":\"").append(drugCode).append("\"}}");

		// 获取药品详情数据
		requestManager.sendRequest(20, "qryMDDrugDetail", content.toString(), successCallback, failureCallback, false);
	}

	/** 处理消息 */
	Handler handler = new DrugDetailHandler(this);

	/**
	 * 加载数据成功
	 */
	private DataCallback successCallback = new DrugDetailResultListener(this);

	/**
	 * 加载数据失败
	 */
	private ErrorCallback failureCallback = new DrugDetailErrorListener(this);
}
