/*
 * Shows one vaccine's details: basic fields in text views, reaction and taboo text in two
 * WebViews, and a list of process steps. loadData reads Name and Code from the intent and sets the
 * title. bindEvents finds the views and sends one request that combines qryMDVaccinationGet and
 * qryMDVaccinationRListProcess, both for the same code. The static showVaccinationInfo and
 * showProcessList take the activity and fill its views from result arrays. The back key leaves
 * through exitActivity with a slide animation.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.pit.WebBaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.HtmlStringUtils;
import com.ralderel.util.ThemeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VaccinationDetailActivity extends WebBaseActivity {

	private String vaccinationName;
	private String vaccinationCode;
	/**
	 * Holds the first object of the basic-info array once showVaccinationInfo has run.
	 */
	JSONObject vaccinationInfo;
	WebView reactionWebView;
	WebView tabooWebView;
	
	TextView timesView;
	TextView doseView;
	TextView methodView;
	TextView partView;
	TextView diseaseView;
	
	LinearLayout processContainer;
	
    Handler handler = new VaccinationDetailHandler(this);
	
	private ErrorCallback loadCallback = 
		new VaccinationDetailErrorCallback(this);

	private DataCallback loadListener = 
		new VaccinationDetailResultCallback(this);

	/**
	 * 显示疫苗基本信息
	 */
	static void showVaccinationInfo(VaccinationDetailActivity activity, JSONArray array) {
		// A null or empty array leaves every view unchanged, and only the first object is read.
		if (array != null && array.length() > 0) {
			activity.vaccinationInfo = array.optJSONObject(0);
			// optString yields an empty string for a missing key, so absent fields show as empty
			// text.
			String diseases = activity.vaccinationInfo.optString("Diseases");
			String bodyPart = activity.vaccinationInfo.optString("BodyPart");
			String method = activity.vaccinationInfo.optString("Method");
			String times = activity.vaccinationInfo.optString("Times");
			String dosage = activity.vaccinationInfo.optString("Dosage");
			String reaction = activity.vaccinationInfo.optString("Reaction");
			String taboo = activity.vaccinationInfo.optString("Taboo");
			// Reaction and taboo are converted to HTML line breaks because they go into WebViews;
			// the other fields go to plain TextViews.
			String reactionHtml = HtmlStringUtils.toHtmlLineBreaks(reaction);
			String tabooHtml = HtmlStringUtils.toHtmlLineBreaks(taboo);
			// Needs bindEvents to have assigned these view fields first.
			activity.diseaseView.setText(diseases);
			activity.partView.setText(bodyPart);
			activity.methodView.setText(method);
			activity.timesView.setText(times);
			activity.doseView.setText(dosage);
			activity.loadHtml(activity.reactionWebView, reactionHtml);
			activity.loadHtml(activity.tabooWebView, tabooHtml);
		}
	}

	/**
	 * 显示接种流程列表
	 */
	static void showProcessList(VaccinationDetailActivity activity, JSONArray array) {
		// Each array entry inflates one vaccination_item_process row. Rows are appended to
		// whatever the container already holds.
		if (array != null && array.length() != 0) {
			int length = array.length();
			LayoutInflater inflater = LayoutInflater.from(activity);
			for (int i = 0; i < length; i++) {
				JSONObject item = array.optJSONObject(i);
				View itemView = inflater.inflate(R.layout.vaccination_item_process, null);
				TextView nameView = (TextView) itemView.findViewById(R.id.vaccination_process_name);
				TextView dateView = (TextView) itemView.findViewById(R.id.vaccination_process_date);
				TextView commentView = (TextView) itemView.findViewById(R.id.vaccination_process_comment);
				String processName = item.optString("ProcessName");
				String date = item.optString("Date");
				String comment = item.optString("Comment");
				nameView.setText(processName);
				dateView.setText(date);
				commentView.setText(comment);
				activity.processContainer.addView(itemView);
			}
		} else {
			// A null or empty array adds a single dark-gray placeholder text ("暂无相关内容！") instead.
			TextView emptyView = new TextView(activity);
			emptyView.setText("暂无相关内容！");
			emptyView.setTextColor(Color.DKGRAY);
			activity.processContainer.addView(emptyView);
		}
	}
	
	@Override
	protected final void perform() {
		// Every later findViewById for the detail views depends on this layout having been added
		// here.
		this.addContentView(this.inflater.inflate(ThemeUtil.getLayoutId(this,"vaccinationdetail_page"), null));
		
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		
		// The title is kept to one line, cut with an ellipsis at the end, and sized in pixels from
		// the apptitlesize_l dimension.
		TextView titleText = (TextView) this.viewFinder.getView("TXT_TITLE");
		titleText.setSingleLine(true);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.apptitlesize_l));
		Button btnOk = (Button)this.viewFinder.getView("BTN_OK");
		btnOk.setText("首页");
		btnOk.setOnClickListener(new VaccinationDetailHospClickListener(this));
		this.viewFinder.getView("BTN_BACK").setOnClickListener(new VaccinationDetailClickListener(this));
		
	}
	
	@Override
	protected final void loadData() {
		super.loadData();
		Intent i = this.getIntent();
		
		this.vaccinationName = i.getStringExtra("Name");
		// vaccinationCode must be set here before bindEvents builds the request from it.
		this.vaccinationCode = i.getStringExtra("Code");
		
		((TextView) this.viewFinder.getView("TXT_TITLE")).setText(this.vaccinationName);
		
		
		
	}
	
	@Override
	protected final void bindEvents() {
		super.bindEvents();
		
		// The views are looked up here, after the layout is in place, and before any show method
		// fills them.
		this.timesView = (TextView)this.findViewById(R.id.vaccinationdetail_txt_times);
		this.doseView = (TextView)this.findViewById(R.id.vaccinationdetail_txt_dose);
		this.methodView = (TextView)this.findViewById(R.id.vaccinationdetail_txt_method);
		this.partView = (TextView)this.findViewById(R.id.vaccinationdetail_txt_part);
		this.diseaseView = (TextView)this.findViewById(R.id.vaccinationdetail_txt_disease);
		this.reactionWebView = (WebView)this.findViewById(R.id.vaccinationdetail_reaction);
		this.tabooWebView = (WebView)this.findViewById(R.id.vaccinationdetail_taboo);
		
		this.processContainer = (LinearLayout)this.findViewById(R.id.vaccinationdetail_progress);
		
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("Code", this.vaccinationCode);
		
		this.showProgress("疫苗信息加载中...");
		
		StringBuilder request = new StringBuilder("{");
		
		// Example: code "V1" gives
		// {"qryMDVaccinationGet":{"Code":"V1"},"qryMDVaccinationRListProcess":{"Code":"V1"}}.
		request.append("\"qryMDVaccinationGet\":{\"Code\":");
		request.append("\"").append(this.vaccinationCode).append("\"},");
		request.append("\"qryMDVaccinationRListProcess\":{\"Code\":");
		request.append("\"").append(this.vaccinationCode).append("\"}");
		
		request.append("}");
		// The two queries travel in one body under the name of the first.
		this.requestManager.sendRequest(20, "qryMDVaccinationGet", request.toString(), this.loadListener, this.loadCallback, false);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// Back is consumed and routed through exitActivity, so it gets the same closing
    		// animation.
    		exitActivity();
    		return true;
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}
    }

	@Override
	public final void exitActivity() {
		this.finish();
		// The transition is set right after finish so the close plays slide-left-in and
		// slide-right-out.
		this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
