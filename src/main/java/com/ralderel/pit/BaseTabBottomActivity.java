/*
 * Sets up an ActivityGroup screen with a title bar, top, content and footer layouts, and a bottom
 * TabHost whose content frame can take views through addContent. onCreate builds the title bar,
 * looks up the frame layouts, then calls the subclass hooks initData, initContent and initTabs in
 * that order. While resumed, the activity registers itself with the application object and clears
 * that on pause. The back key hides the keyboard and finishes the activity.
 */
package com.ralderel.pit;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralderel.ui.TitleBar;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.logon.LogonService;
import com.ralderel.pitcqflzx.R;
import com.ralderel.sync.HospitalDataQuery;
import com.ralderel.util.InputUtil;
import com.ralderel.util.ThemeUtil;

import org.json.JSONObject;

public abstract class BaseTabBottomActivity extends ActivityGroup {
	/**
	 * Taken from the application's settings in onCreate.
	 */
	protected HospitalDataQuery cacheStore;
	/**The container of the page, so it can add content to it directly*/
	protected FrameLayout tabContent;

	protected LayoutInflater inflater;
	public AppGlobal app;
	/**
	 * Taken from the application's data manager in onCreate.
	 */
	protected LogonService database;
	protected LinearLayout contentLayout, footerLayout;
	protected LinearLayout topLayout;
	/**Object for topbar*/
	protected TitleBar titleBar;
	protected String emptyText = "";

	/**初始化数据*/
	protected void initData(){
	}
	
	/**WebView client of the activity*/
	protected WebViewClient webClient = new TabWebViewClient(this);
	
	public TextView titleText;
	protected Button okButton;
	protected View backButton;

	/**Handles the pull-to-refresh events*/
	protected com.handmark.pulltorefresh.library.k refreshListener = new TabRefreshListener(this);

	/**
	 * 加载接口数据后来要做的事.
	 */
	protected void onDataReady(JSONObject obj){ }
	
	/**Hide keyboard and end the activity.*/
	protected final void closeActivity(){
		InputUtil.hideKeyboard(this, this.getCurrentFocus());
		this.finish();
	}
	
	/**
	 * Add components to the tab content area.
	 * */
	protected final void addContent(View view){
		// tabContent stays null until initTabs runs, so calls made before then, such as from
		// initContent, add nothing.
		if(tabContent != null)
			tabContent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 加载全部界面.
	 */
	protected void initContent(){ }
	
	/**
	 * Set up a bottom TabHost. Frameworks can add contents to the TabContent.
	 * */
	@SuppressWarnings("deprecation")
	protected void initTabs(){
		// Needs contentLayout, which onCreate assigns before calling this method.
		View layout = inflater.inflate(ThemeUtil.getLayoutId(this, "pub_tab_bottom"), null);
		contentLayout.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tabHost = (TabHost)findViewById(R.id.tabbottom_host);
		// TabHost must be set up with the local activity manager before tabs that host activities
		// can be added.
		tabHost.setup(getLocalActivityManager());
		tabContent = tabHost.getTabContentView();
	}
	
	/**To create JSON request*/
	protected JSONObject getRequest(){
		// The default builds no request; subclasses override this to supply one.
		return null;
	}

	protected TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        // Full screen is applied only when CommonConfig.fullScreen is set.
        if(CommonConfig.fullScreen)
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        inflater = LayoutInflater.from(this);
        app = (AppGlobal)getApplication();
        database = app.getDataManager();
        cacheStore = app.getSettings();
        
        // The title bar is built before the frame layouts are looked up by id, and its back button
        // gets the click listener below.
        titleBar = new TitleBar(this, true, new TabFrameSetter(this));
        titleText = (TextView)titleBar.getView("TXT_TITLE");
        okButton = (Button)titleBar.getView("BTN_OK");
        backButton = titleBar.getView("BTN_BACK");
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // getDimensionPixelSize already returns pixels, so the size is set in PX units to avoid
        // scaling it a second time.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.apptitlesize_l));
        backButton.setOnClickListener(new TabClickListener(this));
        
        footerLayout = (LinearLayout)findViewById(R.id.pub_frame_footer);
        contentLayout = (LinearLayout)findViewById(R.id.pub_frame_content);
        topLayout = (LinearLayout)findViewById(R.id.pub_frame_top);

        // Both data and content hooks run before initTabs, so a subclass cannot rely on tabHost or
        // tabContent inside them.
        initData();
        initContent();
        initTabs();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; any other key falls through to the default handling and
		// returns its result.
		boolean handled = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		// Cleared on pause and set again in onResume, so the application only points at this
		// activity while it is in the foreground.
		app.setActivity((Activity)null);
		if(progressDialog != null)
			progressDialog.dismiss();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		app.setActivity(this);
	}

	private ProgressDialog progressDialog;
}
