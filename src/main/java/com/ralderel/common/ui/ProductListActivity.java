/*
 * Shows a read-only list of products, each drawn from a JSON object's "Logo", "Name" and
 * "Description" fields. onCreate builds the custom-title screen, shows a loading dialog and starts
 * ProductListLoadThread with the request body {"getProductList":{}}. showProducts binds the
 * products array to a ProductListAdapter and reveals the list, so products must be filled in
 * before it is called.
 */
package com.ralderel.common.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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

public class ProductListActivity extends BaseActivity
{

	ListView listView;
	JsonAdapter adapter = null;
	ProgressDialog loadingDialog;
	JSONArray products;
	BaseService dataService;
	Handler handler = new ProductListHandler(this);
	BaseGlobal global;

	void showProducts()
	{
		// The key array and the view-id array are paired by position: "Logo" goes to the first
		// view, "Name" to the second and "Description" to the third.
		adapter = new ProductListAdapter(this, this, LayoutIds.r, products, new String[] { "Logo", "Name", "Description" },
				new int[] { ViewIds.bZ, ViewIds.bj, ViewIds.aV });
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(LayoutIds.J);
		global = (BaseGlobal) getApplication();
		dataService = (global).getSession();
		Window window = getWindow();
        // The custom title layout can be applied only after the feature was requested and the
        // content view set, which is the order used here.
        window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.T);
        if(CommonConfig.fullScreen){
        	 window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
       
		TextView titleView = (TextView) findViewById(ViewIds.bz);
		titleView.setText("精品推荐");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(
					DimenIds.h));
		((Button) findViewById(ViewIds.bn)).setOnClickListener(new ProductListCloseListener(this));
		((Button) findViewById(ViewIds.aG)).setVisibility(View.INVISIBLE);
		listView = (ListView) findViewById(ViewIds.cr);
		// Rows are not clickable, and showProducts turns off choice mode as well.
		listView.setClickable(false);
		

		
		if (loadingDialog == null)
		{
			loadingDialog = AlertDialogs.createProgressDialog(this, "获取数据...");
		}
		else
		{
			loadingDialog.setMessage("获取数据...");
		}

		// Request body naming the getProductList call with no arguments, passed to the loader
		// thread.
		StringBuilder b = new StringBuilder("{");
		b.append("\"getProductList\":{}");
		b.append("}");
		ProductListLoadThread dataLdThread = new ProductListLoadThread(this, b.toString());
		dataLdThread.start();				 
		loadingDialog.show();

	}

}
