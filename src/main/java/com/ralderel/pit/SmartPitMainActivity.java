/*
 * Home screen that checks for an app update, refreshes basic info and app configuration from the
 * current platform, then lists that platform's tenants (hospitals) and opens the chosen one.
 * bindEvents starts the chain: it sends the update request, or posts message 28 to the handler
 * when ThemeUtil reports no tenant. The shared responseCallback, errorCallback and handler carry
 * each server reply into onAppUpdateResult, onConfigResult or showTenantList. perform sends the
 * combined config request, and a successful reply makes onConfigResult send the getSvrList
 * request. Choosing another platform through choosePlatform and onActivityResult stores its
 * addresses and runs perform again.
 */
package com.ralderel.pit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.common.ui.ChoiceTenantActivity;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.DateUtil;
import com.ralderel.logon.LogonService;
import com.ralderel.pitcqflzx.R;
import com.ralderel.sync.SyncManager;
import com.ralderel.util.AppLog;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.HtmlStringUtils;
import com.ralderel.util.ThemeUtil;
import com.ralderel.view.CompositeScrollView;
import com.ralderel.view.PageLoader;
import com.ralderel.view.SlideListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 就医宝首页
 */
public class SmartPitMainActivity extends BaseActivity {

    /**
     * Set on the platform list in bindEvents; the listener gets this activity, which provides
     * openTenant for turning a row position into a tenant switch.
     */
    private AdapterView.OnItemClickListener itemClickListener = new SmartPitItemClickListener(this);
   private View.OnLongClickListener longClickListener = new SmartPitLongClickListener(this);
   private ListView platformList;
   protected DataLoader requestManager;
   /**
    * Set to true only in onActivityResult after a new platform is chosen. onConfigResult reads it
    * once to set the first-page AD flag and then resets it to false, so the flag is written at
    * most once per platform change.
    */
   protected boolean platformChanged = false;
   // 验证码输入框
   EditText captchaInput;

    // 验证码输入窗口
    AlertDialog captchaDialog;
    private CompositeScrollView scrollView;
    private LinearLayout topLayout;
    /**
     * Rows from the "SvrList" part of the getSvrList reply. Row positions match list positions,
     * because tenantAdapter is built over this same array, and openTenant relies on that.
     */
    private JSONArray tenantList;
    private JsonAdapter tenantAdapter;
    /**
     * 底层列表数据加载失败信息显示Layout
     */
   protected PageLoader loadingView;
   /**
    * Receives message 28 from bindEvents and onAppUpdateResult. It is also registered with the
    * navigator under "LoginUpdate", but only between onResume and onPause.
    */
   Handler handler = new SmartPitHandler(this);

    /**
     * Http请求结果回调函数
     */
    DataCallback responseCallback = new SmartPitResultCallback(this);

    /**
     * http错误回调函数
     */
    ErrorCallback errorCallback = new SmartPitErrorCallback(this);

    /**
     * Applies the stored platform addresses, then asks the server for basic info and app config in
     * one request. Each part carries its own last-sync time, so the server can decide what has
     * changed since then.
     */
    final void perform() {
          this.platformList.setVisibility(View.GONE);
          String platformName = settings.getConfigValue("PlatformName");
          String platformAddr = settings.getConfigValue("PlatformUrl");
          String platformAddr2 = settings.getConfigValue("PlatformUrl2");
          // Addresses are applied only when PlatformName has more than one character; otherwise
          // the loader keeps its current URLs and the title is left unchanged.
          if(platformName.length() > 1) {
              LogonService ls = dataManager;
              // Both branches set the same URLs. The only difference is that a non-default address
              // gets a suffix in the title, e.g. the app name followed by "_" and the platform
              // name.
              if(!LogonService.isDefaultUrl(platformAddr)) {
                   ls.setUrls(platformAddr, platformAddr2);
                   setTitle(getString(R.string.app_name) + "_" + platformName);
               } else {
                   ls.setUrls(platformAddr, platformAddr2);
                   setTitle(getString(R.string.app_name));
               }
          }

          this.loadingView.setLoadingText("更新配置信息");
          this.loadingView.show();
          StringBuffer sb = new StringBuffer();
          sb.append("{");
          // The date from DateUtil.toJsonDate goes in without quotes, so the body reads
          // {"getBasicInfo":{"LastTime":<date>},"getAppConfig":{"AppCode":"MobPIT","LastTime":<date>}}.
          sb.append("\"getBasicInfo\":{\"LastTime\":").append(DateUtil.toJsonDate(this.settings.getBasicTime("lastbasictime").longValue())).append("}");
          String appCode = "MobPIT";
          String lastConfigTime = DateUtil.toJsonDate(this.settings.getBasicTime("lastconfigtime").longValue());
          sb.append(",\"getAppConfig\":{\"AppCode\":\"").append(appCode).append("\",\"LastTime\":").append(lastConfigTime).append("}");
          sb.append("}");
          String data = sb.toString();
          // Request code 20 is sent with the shared callbacks, which is how the reply reaches the
          // handling methods of this class.
          requestManager.sendRequest(20, "TransMsgData", data, responseCallback, errorCallback, false);
          scrollView.smoothScrollTo(0, 20);
   }

   /**
    * 处理版本更新检测结果
    */
   void onAppUpdateResult(Object ret) {
       // Only a reply with a non-zero result and "AppUpdate" rows shows the update dialog. A null
       // reply, a zero result or a missing "AppUpdate" section each post message 28 instead.
       if(ret != null) {
           ServerResponse response = (ServerResponse)ret;
           if(response.getRet() == 0) {
               handler.sendEmptyMessage(28);
           } else {
               JSONArray updates = response.getDataRows("AppUpdate");
               if(updates != null) {
                   app.getSyncManager().showUpdateDialog(this, updates);
               } else {
                   handler.sendEmptyMessage(28);
               }
           }
       } else {
           handler.sendEmptyMessage(28);
       }
   }

   /**
    * 刷新平台列表
    */
   void showTenantList(Object ret) {
       // Hides the loading view and the list first, so each outcome below starts from a blank area
       // and shows either the filled list or an error.
       this.loadingView.hide();
       this.platformList.setVisibility(View.GONE);
       if(ret != null) {
           ServerResponse response = (ServerResponse)ret;
           // A non-zero result is treated as success here. It still needs a "SvrList" section
           // before the list is built.
           if(response != null && response.getRet() != 0) {
               tenantList = response.getDataRows("SvrList");
               if(tenantList != null) {
                   // Writes Sys_Installed as "1" the first time a list loads. After that,
                   // onConfigResult sends Refresh "0" instead of "2".
                   if(!"1".equals(this.settings.getConfigValue("Sys_Installed"))) {
                       this.settings.setConfig("Sys_Installed", "1");
                   }

                   tenantAdapter = new JsonAdapter(this,
                		   ThemeUtil.getResourceId(this, "smart_pit_item", "layout"),
                   		tenantList,
                   		new String[]{"TenantName"},
                   		new int[]{R.id.pit_hosp_item_tv_hosp});
                   this.platformList.setAdapter(tenantAdapter);
                   this.platformList.setVisibility(View.VISIBLE);
                   this.loadingView.hide();
                   return;
               }
           }

           // Reached with a non-null reply whose result is zero or which has no "SvrList" rows.
           // The server message is shown if it has one; otherwise the default empty-list text is
           // used.
           String errMsg = response.getMsg();
           if(HtmlStringUtils.isNullOrEmpty(errMsg)) {
               errMsg = "医院列表为空！";
           }

           this.showError(errMsg);
           return;
       }

       // A null reply gets the same default empty-list text.
       this.showError("医院列表为空！");
   }

   /**
    * 处理基础信息和配置更新结果，成功后加载平台列表
    */
   void onConfigResult(Object ret) {
       if(ret != null) {
           ServerResponse response = (ServerResponse)ret;
           // A result of 1 means the config request succeeded. Basic info and config are saved in
           // separate try blocks, so a failure while saving one is logged and the other is still
           // saved.
           if(response.getRet() == 1) {
               SyncManager syncManager = app.getSyncManager();
               try {
                   syncManager.saveLocalBasicInfo(response.getDataRows("BasicInfo"), response.getString("BasicInfo", "LastTime"), response.getInt("BasicInfo", "EmptyData"));
               } catch (Exception e) {
                   AppLog.logException(e);
               }
               try {
                   syncManager.saveLocalConfig(response.getDataRows("Config"), response.getString("Config", "LastTime"));
               } catch (Exception e) {
                   AppLog.logException(e);
               }
               // Clears the reply once both parts are saved. The getSvrList request below does not
               // use any of its data.
               response.clear();
               if(this.platformChanged) {
                   this.settings.setConfig("Down/MobPIT/FirstPage/AD", "1");
               }
               this.platformChanged = false;
               this.loadingView.setLoadingText("加载平台信息");
               // Refresh is "2" until Sys_Installed is "1", and "0" after that. For example, on a
               // first install the body is {"getSvrList":{"AppCode":"<code>","Refresh":"2"}}.
               String installed = this.settings.getConfigValue("Sys_Installed");
               StringBuffer sb = new StringBuffer("{");
               sb.append("\"getSvrList\":{\"AppCode\":\"").append(app.getAppCode()).append("\",\"Refresh\":\"")
                       .append(!"1".equals(installed) ? "2" : "0").append("\"}}");
               String data = sb.toString();
               // Request code 21 goes through the same callbacks as request code 20 in perform.
               requestManager.sendRequest(21, "getSvrList", data, responseCallback, errorCallback, false);
               return;
           }
           // A result of 0 is passed to showTenantList, which shows the server's message or the
           // default text. Any other result, or a null reply, falls through and shows the default
           // empty-list text.
           if(response.getRet() == 0) {
               showTenantList(response);
               return;
           }
       }
       showTenantList(null);
   }

   /**
    * 打开平台选择页面
    */
   void choosePlatform() {
       // Turns on admin mode before opening the picker. The extras mark this as a platform choice,
       // with tenant "0" and an empty name and address.
       CommonConfig.adminMode = true;
       Intent intent = new Intent();
       Bundle bundle = new Bundle();
       bundle.putString("platformsvr", "1");
       bundle.putString("tenantid", "0");
       bundle.putString("svrname", "");
       bundle.putString("svraddr", "");
       intent.putExtras(bundle);
       intent.setClass(this, ChoiceTenantActivity.class);
       // The result comes back to onActivityResult. That method does not check request code 1; it
       // acts only on RESULT_OK with "platformsvr" set to "1".
       this.startActivityForResult(intent, 1);
       this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
   }

   /**
    * 显示验证码输入窗口
    */
   void showCaptchaDialog() {
       // The EditText and the dialog are each created once and then reused. The text is cleared on
       // every call, so an earlier entry never shows again.
       if(this.captchaInput == null) {
           this.captchaInput = new EditText(this);
       }
       this.captchaInput.setText("");
       if(this.captchaDialog == null) {
           this.captchaDialog = new AlertDialog.Builder(this).setIcon(ThemeUtil.getAppIconId(this))
                   .setTitle("请输入验证码")
                   .setPositiveButton("确定", new SmartPitPasswordListener(this))
                   .setNegativeButton("取消", new SmartPitDialogCancelListener(this)).create();
           this.captchaDialog.setView(this.captchaInput);
       }
       this.captchaDialog.show();
   }

   @Override
    protected final void initViews() {
        // Sets up the title bar: a fixed title, no back button, an OK button used for refresh, and
        // a long-press listener on the title.
        titleView.setText("RaldeRel《就医宝》");
        backView.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        titleView.setLongClickable(true);
        titleView.setOnLongClickListener(longClickListener);
        okButton.setOnClickListener(new SmartPitClickListener(this));
        // The "刷新" label is set only when the OK view is a Button; the click listener is attached
        // in every case.
        if(okButton instanceof Button){
        	okButton.setText("刷新");
        }
    }
    
    

    /**
     * Switches the app to the tenant at this list position and opens its home screen. The index
     * must be a valid row of tenantList, because optJSONObject returns null for a position outside
     * the array. Missing fields are read as empty strings.
     */
    protected final void openTenant(int index) {
        Intent intent;
        JSONObject tenant = tenantList.optJSONObject(index);
        String name = tenant.optString("TenantName");
        String addr = tenant.optString("ServiceURL");
        String addr2 = tenant.optString("ServiceURL2");
        String tenantId = tenant.optString("TenantID");
        // Clears cached settings before the new tenant id, name and addresses are written, then
        // points dataManager and the CommonConfig fields at that tenant.
        this.settings.clearCaches();
        this.settings.setConfig("tenantid", tenantId);
        this.settings.setConfig("tenantname", name);
        this.settings.setConfig("tenantaddr", addr);
        this.settings.setConfig("tenantaddr2", addr2);
        dataManager.setTenantUrls(addr, addr2);
        CommonConfig.tenantId = tenantId;
        CommonConfig.tenantName = name;
        intent = new Intent(this, HospMainActivity.class);
        // Marks the app as not initialized and passes LoadBasic=true, so HospMainActivity starts
        // with a request to load basic data.
        app.setInitialized(false);
        intent.putExtra("LoadBasic", true);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        // Finishes this screen after launching HospMainActivity, so it is no longer in the back
        // stack below the tenant screen.
        this.finish();
    }

   /**
    * Hides the list and the loading view, then shows the message in the loader's empty state.
    */
   protected final void showError(String msg) {
       this.platformList.setVisibility(View.GONE);
       this.loadingView.hide();
       this.loadingView.showEmpty(msg);
   }

   @Override
    protected final void loadData() {
    	// bindEvents and perform both send through requestManager, so it has to be set before
    	// either of them runs.
    	requestManager = DataLoader.getInstance(app);
    }

   @Override
    protected final void bindEvents() {
    	// Builds the scrolling page: a SlideListView and the loading page go into the content
    	// layout, and the app logo goes into the footer. At the end it starts the update check.
    	super.bindEvents();
    	this.scrollView = (CompositeScrollView)this.inflater.inflate(R.layout.pub_scrolllist, null);
        this.contentView.addView(this.scrollView);
        topLayout = (LinearLayout)this.findViewById(R.id.pub_scrolllist_top_ly);
        topLayout.setVisibility(View.GONE);
        platformList = new SlideListView(this);
        this.platformList.setDrawSelectorOnTop(false);
        this.platformList.setCacheColorHint(Color.TRANSPARENT);
        this.platformList.setDivider(null);
        LinearLayout v1 = (LinearLayout)this.findViewById(R.id.pub_scrolllist_content_ly);
        v1.addView(this.platformList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		View loading = LayoutInflater.from(this)
				.inflate(R.layout.loading_page, null);
        this.loadingView = new PageLoader(this, loading, "平台列表加载中", "平台列表为空");
        v1.addView(loading, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.platformList.setOnItemClickListener(itemClickListener);
        footerView.setVisibility(View.VISIBLE);
        View footer = inflater.inflate(R.layout.main_footer_logo, null);
        this.footerView.addView(footer,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		ImageView imgLogo = (ImageView) this.findViewById(R.id.mainfooter_logo_img);
		try {
			Resources res = getResources();
			// Looks up the logo drawable by the app's icon name. Any exception from the lookup or
			// from setting the image is logged, and the footer is still shown.
			int resId = res.getIdentifier(app.getAppIconName(), "drawable", app.getPackageName());
			imgLogo.setImageResource(resId);
		} catch (Exception e) {
			AppLog.logException(e);
		}
        
        this.loadingView.setLoadingText("检测版本更新");
        this.loadingView.show();

        // With no tenant, the update request is skipped and message 28 is posted at once.
        if(!ThemeUtil.hasTenant()) {
            handler.sendEmptyMessage(28);
        } else {
            DataLoader ds = requestManager;
            StringBuffer sb = new StringBuffer();
            sb.append("{");
            String lastAppTime = DateUtil.toJsonDate(this.settings.getBasicTime("lastapptime").longValue());
            // Sends the last app-update time, a fixed Build value of "360" as a string, and the
            // app code "MobPIT", all as request code 5.
            sb.append("\"getAppUpdate\":{\"LastTime\":").append(lastAppTime).append(",\"Build\":\"").append(360).append("\"").append(",\"AppCode\":\"MobPIT\"").append("}");
            sb.append("}");
            String data = sb.toString();
            ds.sendRequest(5, "getAppUpdate", data, this.responseCallback, this.errorCallback, false);
        }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK with "platformsvr" equal to "1" is acted on. It stores the new name and
        // both URLs, points dataManager at them, marks platformChanged, and reruns perform.
        if(resultCode == Activity.RESULT_OK) {
            Bundle bundle = intent.getExtras();
            String platfmChanged = bundle.getString("platformsvr");
            if("1".equals(platfmChanged)) {
                this.platformChanged = true;
                String platformName = bundle.getString("svrname");
                String platformUrl1 = bundle.getString("svraddr");
                String platformUrl2 = bundle.getString("svraddr2");
                this.settings.setConfig("PlatformName", platformName);
                this.settings.setConfig("PlatformUrl", platformUrl1);
                this.settings.setConfig("PlatformUrl2", platformUrl2);
                dataManager.setUrls(platformUrl1, platformUrl2);
                perform();
            }
        }

    }

   @Override
    protected void onDestroy() {
    	// loadingView is null if bindEvents never ran, so it is checked before hiding.
    	if(this.loadingView != null) {
            this.loadingView.hide();
        }

    	super.onDestroy();
   }

   @Override	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       boolean b;
    	// Back opens the app's exit dialog and consumes the event; every other key goes to the
    	// default handling.
    	if((KeyEvent.KEYCODE_BACK == keyCode)){
    		AppLog.logDebug("Dashboard checkFinish"+keyCode);
    		 this.app.showExitDialog((Context)this);
    		 b = true;
    	}else {
    		b = super.onKeyDown(keyCode, event);
    	}
    return b;
  }
   

    @Override
	protected void onPause() {
		// Unregisters "LoginUpdate" before super.onPause, so the handler receives those navigator
		// messages only while this screen is in the foreground.
		app.getNavigator().unregister("LoginUpdate");
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		app.getNavigator().register("LoginUpdate", handler);
	}
}
