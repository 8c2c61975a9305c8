/*
 * Splash screen that runs the startup chain: an app update check, then either hospital data
 * loading or a direct jump to SmartPitMainActivity when ThemeUtil reports no tenant. bindEvents
 * shows the cached welcome picture and sends the update request as type 5. Replies and errors come
 * back through WelcomeResultCallback and WelcomeErrorCallback to WelcomeMessageHandler. The static
 * helpers take the activity as an argument and carry out the next steps: update handling, hospital
 * and metadata requests, and opening HospMainActivity. The handler is registered with the
 * navigator under LoginUpdate only between onResume and onPause.
 */
package com.ralderel.pit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pitcqflzx.R;
import com.ralderel.sync.SyncManager;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.HtmlStringUtils;
import com.ralderel.util.ThemeUtil;

import org.json.JSONArray;

public class WelComeActivity extends BaseActivity{
	
	/**
	 * Target of the welcome picture; WelcomeAnimationListener also sets it when the effect ends.
	 */
	ImageView welcomeImage;
	/**
	 * Null until loadData assigns it; bindEvents and the request helpers all send through it.
	 */
	DataLoader requestManager;
	SyncManager dataCache;
	/**
	 * Passed to HospMainActivity as the LoadBasic extra; this class never sets it to anything but
	 * false.
	 */
	boolean loadBasic = false;
	/**
	 * Built while the activity is constructed on the UI thread, so messages posted from request
	 * callbacks are handled on that thread.
	 */
	Handler handler = new WelcomeMessageHandler(this);
	/**
	 * These two callbacks are passed to every sendRequest call in this class.
	 */
	DataCallback resultCallback = new WelcomeResultCallback(this);
	ErrorCallback errorCallback = new WelcomeErrorCallback(this);
	
	/**
	 * Handles an update-check reply. A null reply, ret 0, or a reply with no AppUpdate rows sends
	 * message 28 to continue. Only when AppUpdate rows exist is the progress hidden and
	 * SyncManager's update dialog shown, and in that case 28 is not sent.
	 */
	static void handleAppUpdate(WelComeActivity activity, Object obj) {
		if (obj != null) {
			ServerResponse response = (ServerResponse) obj;
			if (response.getRet() == 0) {
				activity.handler.sendEmptyMessage(28);
			} else {
				JSONArray dataRows = response.getDataRows("AppUpdate");
				if (dataRows != null) {
					// Progress is hidden before the update dialog opens, so it does not stay on
					// screen behind it.
					activity.hideProgress();
					activity.app.getSyncManager().showUpdateDialog(activity, dataRows);
				} else {
					activity.handler.sendEmptyMessage(28);
				}
			}
		} else {
			activity.handler.sendEmptyMessage(28);
		}
	}

	/**
	 * Reads the welcome picture name from the PIT/Picture category config and decodes that file
	 * from the data manager's files path. Nothing happens when the config is empty or the file
	 * cannot be decoded. With runEffect, the current image fades and zooms before
	 * WelcomeAnimationListener shows the new bitmap; without it, the bitmap is set at once.
	 */
	private void showWelcomePicture(boolean runEffect) {
		String welcomeFile = settings.getCategoryConfig("PIT/Picture", "Welcome", "");
		if (!HtmlStringUtils.isNullOrEmpty(welcomeFile)) {
			// Plain concatenation, so the files path or the config value must supply the
			// separator.
			String fullPath = app.getDataManager().getFilesPath() + welcomeFile;
			fullPath = HtmlStringUtils.addFileSuffix(fullPath);
			// decodeFile returns null for a missing or undecodable file, which skips the display.
			Bitmap bitmap = BitmapFactory.decodeFile(fullPath);
			if ( bitmap != null )
			{
				if ( runEffect )
				{
					Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
					// Scales from 1x to 2x around the view's own centre while alpha goes from
					// opaque to fully transparent.
					Animation zoomAnim = new ScaleAnimation( 1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					// Passing true shares one interpolator between both children; setDuration on
					// the set gives each child 500 ms.
					AnimationSet animationSet=new AnimationSet(true);  
			        animationSet.addAnimation(alphaAnim); 
			        animationSet.addAnimation(zoomAnim); 
			        animationSet.setDuration(500);
			        animationSet.setAnimationListener(new WelcomeAnimationListener(this, bitmap));
			        // The animation runs on the image already shown; the new bitmap appears only
			        // when the listener's onAnimationEnd fires.
			        welcomeImage.startAnimation(animationSet);
				}
				else
					welcomeImage.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Asks for hospital data only when the app data is not ready yet, and otherwise goes on to the
	 * main screen. Without theme values it goes to SmartPitMainActivity instead.
	 */
	static void loadHospitalInfo(WelComeActivity activity) {
		if (!activity.app.isDataReady()) {
			if (!ThemeUtil.hasTenant()) {
				activity.hideProgress();
				activity.startActivity(new Intent(activity, SmartPitMainActivity.class));
				activity.finish();
			} else {
				//请求科室、医生、基础信息及配置等数据
				StringBuffer buffer = new StringBuffer("{");
				// Each section carries the last stored update time for its own dataset. TenantID
				// is written as a quoted string in the first two sections and as a bare value in
				// getBasicInfo, getAppConfig and getMsgInfo. It uses CommonConfig.tenantId as it
				// stands before the reassignment below.
				buffer.append("\"getDeptList\":{\"TenantID\":\"").append(CommonConfig.tenantId)
						.append("\",\"LastTime\":")
						.append(DateUtil.toJsonDate(activity.settings.getBasicLastTime("lastdeptupdate").longValue()))
						.append("},\"getDoctorList\":{\"TenantID\":\"").append(CommonConfig.tenantId)
						.append("\",\"LastTime\":")
						.append(DateUtil.toJsonDate(activity.settings.getBasicLastTime("lastdoctorupdate").longValue()))
						.append("},\"getMDDeptMapping\":{\"LastTime\":")
						.append(DateUtil.toJsonDate(activity.settings.getBasicLastTime("lastmddeptmapping").longValue()))
						.append("},\"getBasicInfo\":{\"AppCode\":\"MobPIT\",\"TenantID\":").append(CommonConfig.tenantId)
						.append(",\"LastTime\":")
						.append(DateUtil.toJsonDate(activity.settings.getBasicLastTime("lastbasictime").longValue()))
						.append("},\"getAppConfig\":{\"AppCode\":\"MobPIT\",\"TenantID\":").append(CommonConfig.tenantId)
						.append(",\"LastTime\":")
						.append(DateUtil.toJsonDate(activity.settings.getBasicLastTime("lastconfigtime").longValue()))
						.append("},\"getMsgInfo\":{\"TenantID\":").append(CommonConfig.tenantId).append(",\"LastTime\":")
						.append(DateUtil.toJsonDate(activity.settings.getBasicLastTime("lastmsgtime").longValue()))
						.append("},\"getMDSheet\":{\"LastTime\":")
						.append(DateUtil.toJsonDate(activity.settings.getBasicLastTime("lastmdsheet").longValue()))
						.append("},\"getMDSheetItem\":{\"LastTime\":")
						.append(DateUtil.toJsonDate(activity.settings.getBasicLastTime("lastmdsheetitem").longValue()))
						.append("},\"getMDSheetTree\":{\"LastTime\":")
						.append(DateUtil.toJsonDate(activity.settings.getBasicLastTime("lastmdsheettree").longValue()))
						.append("},\"getMDSheetItemOption\":{\"LastTime\":")
						.append(DateUtil.toJsonDate(activity.settings.getBasicLastTime("lastmdsheetitemoption").longValue()))
						.append("},\"getMDSheetReportColumn\":{\"LastTime\":")
						.append(DateUtil.toJsonDate(activity.settings.getBasicLastTime("lastmdsheetreportcolumn").longValue()))
						.append("},\"getMDDeptDoctor\":{\"LastTime\":")
						.append(DateUtil.toJsonDate(activity.settings.getBasicLastTime("lastdeptdoctorupdate").longValue())).append("}}");
				// The reply comes back through resultCallback as type 20. This request passes true
				// as the last argument, while the update check and loadMetaData pass false.
				String request = buffer.toString();
				activity.showProgress("加载医院信息...");
				activity.requestManager.sendRequest(20, "CommonSvr", request, activity.resultCallback, activity.errorCallback, true);
			}
		} else {
			// The data was loaded earlier in this run: go straight on to the main screen.
			activity.handler.sendEmptyMessage(4);
		}
		// These lines run on every path: after startActivity and finish in the no-tenant branch,
		// and before the asynchronous type 20 reply arrives. The session is therefore set from
		// stored config at once.
		String tenantId = activity.settings.getConfigValue("tenantid");
		String tenantAddr = activity.settings.getConfigValue("tenantaddr");
		String tenantAddr2 = activity.settings.getConfigValue("tenantaddr2");
		String tenantName = activity.settings.getConfigValue("tenantname");
		// CommonConfig is static, so every later reader in the process sees these tenant values.
		CommonConfig.tenantId = tenantId;
		CommonConfig.tenantName = tenantName;
		// initSession receives both the primary and the secondary tenant address.
		activity.dataManager.initSession(tenantId, tenantAddr, tenantAddr2);
	}

	/**
	 * Clears the first-launch flag and forwards loadBasic as the LoadBasic extra. It then opens
	 * HospMainActivity and finishes the splash, so Back does not return here.
	 */
	static void openHospMain(WelComeActivity activity) {
		activity.app.setFirstLaunch(false);
		Intent intent = new Intent(activity, HospMainActivity.class);
		intent.putExtra("LoadBasic", activity.loadBasic);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Runs the fade-and-zoom variant of showWelcomePicture, unlike the plain display in
	 * bindEvents.
	 */
	static void showWelcomeAnimation(WelComeActivity activity) {
		activity.showWelcomePicture(true);
	}

	/**
	 * Reads timestamps with getBasicTime, not the per-tenant getBasicLastTime used in loadHospitalInfo.
	 * The reply arrives as type 21.
	 */
	static void loadMetaData(WelComeActivity activity) {
		StringBuffer buffer = new StringBuffer("{");
		buffer.append("\"getBasicInfo\":{\"LastTime\":")
				.append(DateUtil.toJsonDate(activity.settings.getBasicTime("lastbasictime").longValue()))
				.append("},\"getAppConfig\":{\"AppCode\":\"MobPIT\",\"LastTime\":")
				.append(DateUtil.toJsonDate(activity.settings.getBasicTime("lastconfigtime").longValue())).append("}}");
		String request = buffer.toString();
		activity.showProgress("加载元数据...");
		// The reply to this basic-info and app-config request carries no TenantID, unlike the
		// per-tenant request built in loadHospitalInfo.
		activity.requestManager.sendRequest(21, "CommonSvr", request, activity.resultCallback, activity.errorCallback, false);
	}

	/**
	 * The base class always receives false for onlyContentView, whatever value the caller passed
	 * in.
	 */
	@Override
	protected final void initView(Bundle savedInstanceState, boolean onlyContentView)
    {
    	super.initView(savedInstanceState, false);
    }

	/**
	 * Base loading runs first. requestManager is the DataLoader instance for app, and bindEvents
	 * needs it to be set before it sends the update request.
	 */
	@Override
	protected final void loadData() {
		super.loadData();
		requestManager = DataLoader.getInstance(app);
		dataCache = app.getSyncManager();
	}

	@Override
	protected final void bindEvents() {
		// The themed welcome_page layout must be added before the findViewById lookups below, or
		// they would find no views.
		this.addLayout(ThemeUtil.getLayoutId(this, "welcome_page"));
		
		welcomeImage = (ImageView)this.findViewById(R.id.welcome_bg_img);
		settings.getConfigValue("Down/Picture/Welcome");
		
		ImageView logoImgView = (ImageView)this.findViewById(R.id.mainfooter_logo_img);
		// The footer logo is the drawable named by app.getAppIconName, resolved through the
		// current theme.
		logoImgView.setImageResource(ThemeUtil.getDrawableId(this, app.getAppIconName()));
		
		
		//本地加载主题图片
		this.showWelcomePicture(false);
		
		//没有发现主题信息就自动进入主界面
		if(!ThemeUtil.hasTenant()){
			// In this branch no update check is sent; the splash is replaced by
			// SmartPitMainActivity and finished at once.
			Intent intent = new Intent(this, SmartPitMainActivity.class);
			this.startActivity(intent);
			this.finish();
		}
		else{
			// The progress indicator stays up until a reply step hides it or onPause runs.
			showProgress("配置加载中，请稍候…");
			StringBuffer buffer = new StringBuffer("{");
			// Sends the stored lastapptime together with the fixed Build value 360 and app code
			// MobPIT. The reply returns as type 5 through resultCallback.
			buffer.append("\"getAppUpdate\":{\"LastTime\":")
					.append(DateUtil.toJsonDate(settings.getBasicTime("lastapptime").longValue()))
					.append(",\"Build\":\"360\",\"AppCode\":\"MobPIT\"}}");
			requestManager.sendRequest(5, "getAppUpdate", buffer.toString(), resultCallback, errorCallback, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideProgress();
		app.getNavigator().unregister("LoginUpdate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		app.getNavigator().register("LoginUpdate", handler);
	}

	@Override
	public void setContentView(int layoutResID) {
		// requestWindowFeature must be called before any content is added, which is why it
		// precedes super.setContentView; calling it afterwards throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(layoutResID);
	}
}
