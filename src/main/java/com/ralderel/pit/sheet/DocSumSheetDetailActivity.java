/*
 * Shows a sheet's summary detail table with paging, plus a title-bar button that toggles between
 * landscape and portrait. When the sheet is missing locally, onLocalSheetMissing starts a
 * SingleSheetRequest. That task stores the sheet and its details, then messages sumDetailHandler,
 * which reopens the sheet or shows an error. Rows open sub-sheet or detail screens.
 */
package com.ralderel.pit.sheet;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.common.ui.SheetSumDetailActivity;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.TitleBar;
import com.ralderel.util.ThemeUtil;

public class DocSumSheetDetailActivity extends SheetSumDetailActivity {
	protected TitleBar viewFinder;
	protected Button titleOrientationButton;
	AppGlobal appGlobal;
	
	/**
	 * Receives SingleSheetRequest's results: code 21 with the sheet id on success, or code 2 with
	 * an error text, possibly none, on failure.
	 */
	Handler sumDetailHandler = new SumDetailHandler(this);

	@Override
	protected final void initialize(Bundle savedInstanceState) {
		// These paging values are assigned before super.initialize runs: the count starts at 0, 20
		// rows per page, in morenext mode.
		itemCount = 0;
		pageSize = 20;
		loadMode = "morenext";
		super.initialize(savedInstanceState);
		TextView txtLabel = (TextView) findViewById(R.id.title_text);
		txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.apptitlesize_s));
		itemTextSize = resources.getDimensionPixelSize(R.dimen.pub_itemtext_m);
		headerTextSize = itemTextSize;
		initFooter();
	}

	/**
	 * 初始化标题栏
	 */
	@Override
	protected final void appendPage() {
		viewFinder = new TitleBar(this);
		final TextView txtLabel = (TextView) viewFinder.getView("TXT_TITLE");
		txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.apptitlesize_m));
		viewFinder.getView("BTN_BACK").setOnClickListener(new DetailBackListener(this));
		this.titleOrientationButton = (Button) viewFinder.getView("BTN_OK");
		this.titleOrientationButton.setText("横屏");
		this.titleOrientationButton.setOnClickListener(new OrientationToggleListener(this));
	}
	
	@Override
	protected final Drawable createCellBackground(){
		return resources.getDrawable(R.drawable.listview_title_shape);
	}

	@Override
	protected final boolean onLocalSheetMissing(String sheetId) {
		showProgress("下载表单...");
		//获取服务端数据
		StringBuilder json = new StringBuilder("{");
		// For sheet S1 the body is
		// {"getSingleSheet":{"ID":"S1"},"getSingleSheetDetail":{"ID":"S1","LastTime":...}}. Using
		// the minimum date as LastTime makes the detail query start from the earliest date.
		json.append("\"getSingleSheet\":{\"ID\":\"").append(sheetId).append("\"}");
		json.append(",\"getSingleSheetDetail\":{\"ID\":\"").append(sheetId).append("\",");
		json.append("\"LastTime\":").append(DateUtil.toJsonDate(DateUtil.MIN_DATE_MILLIS.longValue())).append('}');
		json.append("}");
		SingleSheetRequest sRequest = new SingleSheetRequest(this, json.toString(), sheetId);
		sRequest.start();
		// Returns true right after starting the download; the sheet is opened later, when
		// sumDetailHandler gets message 21.
		return true;
	}

	@Override
	protected final Intent createSubSheetIntent() {
		return new Intent(this, DocSubSheetActivity.class);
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
	}
}
