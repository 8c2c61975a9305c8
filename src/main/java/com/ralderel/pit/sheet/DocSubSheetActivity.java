/*
 * Shows the sub-sheets under a parent sheet, with a refresh button in place of OK, and opens
 * DocSheetDetailActivity for a row. onCreate takes the sheet store from the sync manager before
 * initViews. initViews wires the title bar, lets the base class build its views, sets the date
 * link and then loads the data.
 */
package com.ralderel.pit.sheet;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralderel.common.database.SheetStore;
import com.ralderel.common.ui.SubSheetActivity;
import com.ralderel.pit.AppGlobal;
import com.ralderel.ui.TitleBar;
import com.ralderel.util.ThemeUtil;

public class DocSubSheetActivity extends SubSheetActivity {
	protected AppGlobal appGlobal;
	protected SheetStore sheetData;
	protected TitleBar viewFinder;
	
	@Override
	protected final Cursor queryItems(String keyValue, String parentSheetCode, String parentSheetId){
		return sheetData.querySubSheets(keyValue, parentSheetCode, parentSheetId);
	}

	@Override
	public final void initViews(Bundle savedInstanceState) {
		viewFinder = new TitleBar(this);
		// 添加标题栏按钮事件
		final View btnRef = viewFinder.getView("BTN_REF");
		// A width of 1 together with INVISIBLE keeps the button in the title bar layout while
		// leaving it almost no space.
		btnRef.getLayoutParams().width = 1;
		btnRef.setVisibility(View.INVISIBLE);
		viewFinder.getView("BTN_BACK").setOnClickListener(new SubSheetBackListener(this));
		Button btnOK = (Button) viewFinder.getView("BTN_OK");
		btnOK.setText("刷新");
		btnOK.setOnClickListener(new RefreshClickListener(this));
		super.initViews(savedInstanceState);
		editableDate = appGlobal.getSettings().hasPermission("04");
		// The date link is enabled only when feature 04 is granted and the status is not 1, the
		// same rule the detail screen uses for its business date.
		this.setDateLinked(this.editableDate && status != 1);
		reloadData();
	}

	@Override
	protected final Intent createDetailIntent() {
		return new Intent(this, DocSheetDetailActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setTheme(ThemeUtil.getStyleId(this, "WindowTitleTheme"));
		super.onCreate(savedInstanceState);
		appGlobal = (AppGlobal) this.getApplication();
		sheetData = appGlobal.getSyncManager().getHelper();
		initViews(savedInstanceState);
	}
}
