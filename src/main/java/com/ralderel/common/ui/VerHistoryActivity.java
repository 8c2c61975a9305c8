/*
 * Version-history screen. On creation it sets up the custom title, hides the confirm button and
 * inflates the version item layout into the footer. It then starts a LoadVerListTask with a
 * {"getVerList":{}} request. bindVersions wraps the versions array in a VerHistoryListAdapter that
 * maps LastModify, Version, Build and Memo to their views, and shows the list with no choice mode
 * and no clicks. Progress is not counted here: a single hide closes the dialog.
 */
package com.ralderel.common.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.sync.BaseService;

import org.json.JSONArray;

/**
 * 历史版本
 * 
 */
public class VerHistoryActivity extends BaseActivity {	
	private ProgressDialog progressDialog;

	BaseGlobal app;
	ListView versionList;
	/**
	 * Must be filled before bindVersions runs, since the adapter is built from it.
	 */
	JSONArray versions;
	JsonAdapter adapter = null;
	BaseService settings; 

	/** 绑定版本列表 */
	void bindVersions() {
		// Each call builds a new adapter, replacing any previous one.
		adapter = new VerHistoryListAdapter(this, this, LayoutIds.verHistoryItem, versions,
				new String[] { "LastModify", "Version", "Build", "Memo" }, new int[] { ViewIds.verLastModify,
					ViewIds.verVersion, ViewIds.verBuild, ViewIds.verMemo });
		versionList.setAdapter(adapter);
		versionList.setChoiceMode(ListView.CHOICE_MODE_NONE);
		versionList.setClickable(false);
		versionList.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void showProgress(String message) {
		// The dialog is created once and reused, with only its message changing.
		if (progressDialog == null) {
			progressDialog = AlertDialogs.createProgressDialog(this, message);
		} else {
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	@Override
	public final void hideProgress() {
		// Expects showProgress to have run first, since progressDialog is created only there.
		progressDialog.cancel();
	}

	Handler handler = new VerHistoryMessageHandler(this);

	/** 初始化 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(LayoutIds.verHistory);
		app = (BaseGlobal) getApplication();
		settings = app.getSession();
		// 标题栏
		Window wnd = getWindow();
		wnd.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle);
		if (CommonConfig.fullScreen) {
			wnd.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		TextView titleView = (TextView) findViewById(ViewIds.titleText);
		titleView.setText("历史版本");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				this.getResources().getDimensionPixelSize(DimenIds.titleTextSize));
		// 按钮
		Button closeButton = (Button) findViewById(ViewIds.backButton);
		closeButton.setOnClickListener(new VerHistoryCloseListener(this));
		Button confirmButton = (Button) findViewById(ViewIds.confirmButton);
		confirmButton.setVisibility(View.INVISIBLE);

		versionList = (ListView) findViewById(ViewIds.versionList);
		versionList.setClickable(false);

		// 页脚
		LinearLayout footer = (LinearLayout) findViewById(ViewIds.footerLayout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates one copy of the version item layout into the footer; no data is bound to it
		// here.
		inflater.inflate(LayoutIds.verHistoryItem, footer);
		footer.setVisibility(View.VISIBLE);

        //表单历史版本
		this.showProgress("获取数据...");
		StringBuilder versionParam = new StringBuilder("{");
		versionParam.append("\"getVerList\":{}").append("}");
		new LoadVerListTask(this, versionParam.toString()).start();
	}
}
