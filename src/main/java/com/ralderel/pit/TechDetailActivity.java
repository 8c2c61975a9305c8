/*
 * Detail screen for one item, opened with extras Name, ID and ItemType. onCreate puts the name in
 * a TitleBar and wires the back and home buttons. It then builds a getTechDetail JSON request from
 * the ID and ItemType extras and stores it in requestJson. Finally it starts a
 * TechDetailRequestThread built with this activity and shows a progress dialog.
 */
package com.ralderel.pit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.ui.TitleBar;

public class TechDetailActivity extends Activity {
	
	AppGlobal appGlobal;
	private TitleBar pageHelper;
	/**
	 * Request body built in onCreate before the request thread starts.
	 */
	String requestJson;
	Handler handler = new TechDetailHandler(this);
	ProgressDialog progressDialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		this.appGlobal = (AppGlobal) this.getApplication();		
		this.pageHelper = new TitleBar(this, true, new TechDetailViewCallback(this));
		
		final TextView titleView = (TextView) pageHelper.getView("TXT_TITLE");
		titleView.setTextSize(16);
		final Button okButton = (Button) pageHelper.getView("BTN_OK");
		final View closeButton = this.pageHelper.getView("BTN_BACK");
		
		
		closeButton.setOnClickListener(new TechDetailCloseListener(this));
		
		okButton.setText("首页");
		okButton.setOnClickListener(new TechDetailHomeListener(this));
		
		// The launching intent has to carry extras, because getExtras is used here without a null
		// check.
		Bundle bundle = this.getIntent().getExtras();
		String titleName = bundle.getString("Name");
		titleView.setText(titleName);
		final String cIntentID = bundle.getString("ID");
		final String cIntentItemType = bundle.getString("ItemType");
		StringBuilder sbRequest = new StringBuilder();
		sbRequest.append("{");
		// The values go in as they are. For example, ID "12" with ItemType "A" gives
		// {"getTechDetail":{"ID":"12","ItemType":"A"}}.
		sbRequest.append("\"getTechDetail\":{\"ID\":\"").append(cIntentID).append("\"").append(",");
		sbRequest.append("\"ItemType\":\"").append(cIntentItemType).append("\"").append("}");
		sbRequest.append("}");
		this.requestJson = sbRequest.toString();
		// Each onCreate runs on a new instance, so this check normally takes the create branch.
		if (progressDialog == null) {
			progressDialog = AlertDialogs.createProgressDialog(this, "获取数据...");
		} else {
			progressDialog.setMessage("获取数据...");
		}
		// The thread is started before the dialog is shown.
		Thread thread = new TechDetailRequestThread(this);
		thread.start();
		progressDialog.show();
	}

	
}
