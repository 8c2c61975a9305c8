package com.ralderel.pit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.logon.LogonService;
import com.ralderel.pitcqflzx.R;
import com.ralderel.sync.HospitalDataQuery;
import com.ralderel.ui.TitleBar;
import com.ralderel.util.ThemeUtil;

/**
 * Base of the app's screens: the themed "pub_frame" layout with its title bar, and the hooks
 * initViews, loadData and bindEvents, called in that order by initView.
 */
public class BaseActivity extends com.ralderel.common.ui.BaseActivity {
	public AppGlobal app;
	public HospitalDataQuery settings;
	protected LogonService dataManager;
	public LayoutInflater inflater;
	protected TitleBar viewFinder;
	protected TextView titleView;
	public Button okButton;
	protected View backView;
	protected LinearLayout contentView;
	protected LinearLayout footerView;
	protected Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initView(savedInstanceState, true);
	}

	/**
	 * With a title the layout is set through TitleBar; without one only "pub_frame" is set.
	 */
	protected void initView(Bundle savedInstanceState, boolean withTitle) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.app = (AppGlobal) getApplication();
		this.settings = app.getSettings();
		this.dataManager = app.getDataManager();
		this.inflater = LayoutInflater.from(this);
		if (withTitle) {
			this.viewFinder = new TitleBar(this, true, new BaseContentViewCallback(this));
			this.titleView = (TextView) viewFinder.getView("TXT_TITLE");
			this.okButton = (Button) viewFinder.getView("BTN_OK");
			this.backView = viewFinder.getView("BTN_BACK");
		} else {
			setContentView(ThemeUtil.getLayoutId(this, "pub_frame"));
		}
		this.contentView = (LinearLayout) findViewById(R.id.pub_frame_content);
		this.footerView = (LinearLayout) findViewById(R.id.pub_frame_footer);
		initViews();
		loadData();
		bindEvents();
	}

	protected final void initActivity(Bundle savedInstanceState, boolean withTitle) {
		initView(savedInstanceState, withTitle);
	}

	protected void initViews() {
		if (titleView != null) {
			titleView.setSingleLine(true);
			titleView.setGravity(Gravity.CENTER);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.apptitlesize_l));
		}
		if (backView != null) {
			backView.setOnClickListener(new BaseClickListener(this));
		}
	}

	protected void loadData() {
	}

	protected void bindEvents() {
	}

	public void exitActivity() {
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void addContentView(View view) {
		contentView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected final void addLayout(int layoutId) {
		addContentView(inflater.inflate(layoutId, null));
	}

	@Override
	public void showProgress(String message) {
		super.showProgress(message);
	}

	public final void showLoading(String message) {
		showProgress(message);
	}
}
