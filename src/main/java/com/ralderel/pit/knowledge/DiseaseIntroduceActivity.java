/*
 * Shows a disease's introduction as HTML in a web view. bindEvents reads the Name and Code extras
 * and checks the SmartDiag/Suggest permission setting. When that setting's value is 1, it adds
 * department and doctor buttons to the footer. It then shows a progress message and sends a
 * qryMDDiseaseDetail request whose success and error callbacks are listener objects holding this
 * activity. showIntroduce stores the returned detail and loads its Introduce text into the web
 * view that perform inflated.
 */
package com.ralderel.pit.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralderel.pit.WebBaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

import org.json.JSONObject;

public class DiseaseIntroduceActivity extends WebBaseActivity {
	/**
	 * Both values come from the intent in bindEvents; the code is the only value sent in the
	 * detail request.
	 */
	String diseaseName,
			diseaseCode;
	WebView introduceWeb;
	/**
	 * Holds the last detail passed to showIntroduce, and is null until then.
	 */
	JSONObject introduceJson = null;
	Handler handler = new DiseaseIntroduceHandler(this);
	private ErrorCallback errorCallback = new DiseaseIntroduceErrorListener(this);
	private DataCallback successCallback = new DiseaseIntroduceResultListener(this);

	/**
	 * 保存疾病详情并在网页中显示其介绍
	 */
	static void showIntroduce(DiseaseIntroduceActivity activity, JSONObject detail) {
		activity.introduceJson = detail;
		// optString gives an empty string when Introduce is absent; a null detail passes null to
		// loadHtml.
		String introduce = activity.introduceJson != null ? activity.introduceJson.optString("Introduce") : null;
		activity.loadHtml(activity.introduceWeb, introduce);
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected final void perform() {
		addContentView(inflater.inflate(ThemeUtil.getLayoutId(this, "diseasedetail_page"), null));
		introduceWeb = (WebView) findViewById(R.id.diseasedetail_web_introduce);
	}

	/**
	 * 绑定组件
	 */
	@Override
	protected final void bindEvents() {
		super.bindEvents();

		// 获取疾病名称与代码
		Intent intent = getIntent();
		diseaseName = intent.getStringExtra("Name");
		diseaseCode = intent.getStringExtra("Code");

		// Only a first row whose Val is exactly 1 adds the buttons; a null cursor or an empty
		// result leaves val empty and the footer untouched.
		Cursor cursor = settings.queryAppConfigs("FunctionPermission", "SmartDiag/Suggest");
		String val = "";
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				val = cursor.getString(cursor.getColumnIndex("Val"));
			}
		}
		if ("1".equals(val)) {
			footerView.removeAllViews();
			footerView.setVisibility(View.VISIBLE);
			Button dept = new Button(this), doctor = new Button(this);
			dept.setText("推荐科室");
			doctor.setText("推荐医生");
			doctor.setTextColor(0xFFFFFFFF);
			dept.setTextColor(0xFFFFFFFF);
			int resId = ThemeUtil.getDrawableId(this, "pub_btn_background_selector_green");
			dept.setBackgroundResource(resId);
			doctor.setBackgroundResource(resId);

			// 两个按钮平分宽度
			LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ThemeUtil.dipToPx(this, 40));
			layParams.weight = 1;
			layParams.leftMargin = ThemeUtil.dipToPx(this, 5);
			layParams.rightMargin = ThemeUtil.dipToPx(this, 5);
			// 距底部边距5dp
			layParams.bottomMargin = ThemeUtil.dipToPx(this, 5);
			layParams.topMargin = ThemeUtil.dipToPx(this, 5);
			layParams.gravity = Gravity.CENTER_VERTICAL;

			// Both buttons are added with the same params, so each gets weight 1, a height of 40dp
			// and 5dp margins on every side.
			footerView.addView(dept, layParams);
			footerView.addView(doctor, layParams);
			doctor.setOnClickListener(new DiseaseIntroduceDoctorClickListener(this));
			dept.setOnClickListener(new DiseaseIntroduceDeptClickListener(this));
		}

		this.showProgress("疾病数据加载中...");
		// 构建参数
		StringBuffer param = new StringBuffer("{");
		// For code D1 this builds {"qryMDDiseaseDetail":{"Code":"D1"}}.
		param.append("\"qryMDDiseaseDetail\":{\"Code\":\"").append(this.diseaseCode).append("\"}}");

		// The progress shown just above stays up while this request is pending; the reply goes to
		// successCallback and failures to errorCallback.
		this.requestManager.sendRequest(20, "qryMDDiseaseDetail", param.toString(), successCallback, errorCallback, false);
	}

	/**
	 * 播放动画[切换动画是右入左出]
	 */
	protected final void playSlideTransition() {
		Activity p = app.getMainActivity();
		if (p != null)
			p.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initView(savedInstanceState, false);
		// getParent returns the activity embedding this one, and null when it is not embedded.
		this.activity = this.getParent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false and skips super, so this embedded page doesn't run the base back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 从子Activity中屏蔽返回按钮功能
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

}
