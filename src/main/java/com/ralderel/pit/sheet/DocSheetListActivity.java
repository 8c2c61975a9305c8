/*
 * Shows a patient's sheet list in one of two modes, chosen by the filter box: sheet rows read
 * locally through a cursor, or summary rows fetched from the server as JSON. onCreate builds the
 * title bar and three filter combo boxes, then starts a SheetListRequest for sheets and details
 * changed since the stored sync times. SheetListHandler stores that reply, saves the new sync
 * times and calls loadUrl with the account id. In summary mode appendPage starts a SumSheetRequest
 * instead. Both requests reply through the handler field and are told apart by message code 5 or
 * 21.
 */
package com.ralderel.pit.sheet;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.common.adapter.ColumnCursorAdapter;
import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.common.database.SheetStore;
import com.ralderel.common.picker.BaseSelectDialog;
import com.ralderel.common.picker.FormSelectDialog;
import com.ralderel.common.ui.SheetListActivity;
import com.ralderel.common.view.ComboBox;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.AppGlobal;
import com.ralderel.sync.HospitalDataQuery;
import com.ralderel.ui.TitleBar;
import com.ralderel.util.ThemeUtil;
import com.ralderel.pitcqflzx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class DocSheetListActivity extends SheetListActivity {
	protected AppGlobal appGlobal;
	protected SheetStore sheetData;
	protected HospitalDataQuery sheetDb;
	protected TitleBar viewFinder;
	/**
	 * Dialog id passed to showDialog; onCreateDialog builds the form picker only for this id and
	 * returns null for any other.
	 */
	public final int FILTER_DIALOG_ID = 1007;

	/**
	 * 清除列表选中项
	 */
	static void clearSelection(DocSheetListActivity activity) {
		// -1 marks that no row is selected; FilterClickListener clears the selection this way
		// before it opens the filter dialog.
		activity.selectedIndex = -1;
	}
	
    @Override
    protected final void onDataLoaded(Object data) {
    	// The type of data must match jsonMode, which SheetTypeSelectListener sets: a JSONArray of
    	// summary rows with Name and Count in summary mode, otherwise a Cursor with time, sheet
    	// name, total and operator columns.
    	if (jsonMode) {
    		jsonAdapter = new JsonAdapter(this,
    				ThemeUtil.getLayoutId(this, "sheetsumtable_item"),
    				(JSONArray) data, 
        			new String[] {"Name", "Count"}, 
        			new int[] {R.id.sheet_sumtab_item_name, R.id.sheet_sumtab_item_num});
    		listView.setAdapter(jsonAdapter);
			itemCount2 = listView.getAdapter().getCount();
			jsonAdapter.setSelectedBackgroundRes(R.drawable.listview_selector_background_selected);
    	} else {
	    	cursorAdapter = new ColumnCursorAdapter(this, 
	        		ThemeUtil.getLayoutId(this, "sheetlist_item"),
	        		(Cursor) data, 
	        		new String[] {"BizTime", "SheetName", "TotalValue", "Op_Name"}, 
	        		new int[] {R.id.sheet_item_time, R.id.sheet_item_sheetname, R.id.sheet_item_total, R.id.sheet_item_opername});
	        listView.setAdapter(cursorAdapter);
	        itemCount2 = listView.getAdapter().getCount();
	        cursorAdapter.setResourceBackground(R.drawable.listview_selector_background_selected);
    	}
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Summary rows are not read locally: this starts a server request and returns null, and the
     * rows reach onDataLoaded later, when SheetListHandler gets message 21.
     */
    @Override
    protected final Cursor appendPage() {
    	showProgress("获取数据...");
    	final String patCode = AppUtils.nullToEmpty(appGlobal.getAccountId());
		// The account id fills both the user and patient fields, so account P01 gives
		// {"qryPatSumSheetList":{"UserCode":"P01","PatAccount":"P01"}}; a null account id becomes
		// an empty string.
		final StringBuffer json = new StringBuffer("{");
		json.append("\"qryPatSumSheetList\":");
		json.append("{\"UserCode\":\"").append(patCode).append("\",");
		json.append("\"PatAccount\":\"").append(patCode).append("\"");
		json.append("}").append("}");
		final SumSheetRequest request = new SumSheetRequest(this, json.toString());
		request.start();
        return null;
    }

	/**
	 * Field initializer, so the handler exists before onCreate starts either request that posts to
	 * it.
	 */
	Handler handler = new SheetListHandler(this);
	
	@Override
	protected final Intent createSubSheetIntent(){
		return new Intent(this, DocSubSheetActivity.class);
	}
	
	@Override
	protected final Intent createDetailIntent(){
		return new Intent(this, DocSheetDetailActivity.class);
	}
	
	@Override
	protected final Cursor queryCursorByCode(String filter1){
        // Passes the login token and the chosen filter, with -1 in the other two slots; -1 is also
        // the Code of the type box's 全部 (all) entry.
        return this.sheetDb.querySheets(
        		AppUtils.nullToEmpty(appGlobal.getDataManager().getToken()),
        		"-1",
        		filter1,
        		"-1");
	}

	@Override
	protected final Cursor queryCategories(String filter1) {
		return sheetData.queryMdSheets("MobPIT", filter1, "0", "-1");
	}

	@Override
	protected final String formatTitle(final String sheetName) {
		return "【" + sheetName + "】";
	}
	
	@Override
	protected final Intent createSumDetailIntent(){
		return new Intent(this, DocSumSheetDetailActivity.class);
	}
	
	/**
	 * 显示筛选内容对话框 
	 */
	protected final void showFilterDialog() {
		showDialog(FILTER_DIALOG_ID);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case FILTER_DIALOG_ID:
			dialog = new FormSelectDialog(this, global, "-1", global.getAppCode(), "0");
			((BaseSelectDialog) dialog).setSelectionListener(
					new DialogSelectListener(this));
			break;
		}
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setTheme(ThemeUtil.getStyleId(this, "WindowTheme"));
		super.initActivity(savedInstanceState, true);
        appGlobal = (AppGlobal) getApplication();
        // sheetData serves category lookups and stores downloaded sheets; sheetDb, taken from the
        // settings, serves sheet queries and the stored sync times.
        sheetData = global.getDataStore().getHelper();
        sheetDb = appGlobal.getSettings();
        viewFinder = new TitleBar(this);
        final TextView txtTitle = (TextView) viewFinder.getView("TXT_TITLE");
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.apptitlesize_l));
        txtTitle.setText("服务评价");
		viewFinder.getView("BTN_OK").setVisibility(View.INVISIBLE);
		viewFinder.getView("BTN_BACK").setOnClickListener(new FinishClickListener(this));
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout pnlFilter = (LinearLayout) findViewById(R.id.datalist_pnl_qry);
		inflater.inflate(ThemeUtil.getLayoutId(this, "sheetlist_pnl_filter"), pnlFilter);
		pnlFilter.setVisibility(View.VISIBLE);
		filterBox = (ComboBox) findViewById(R.id.sheet_cbxsum);
		filterBox.setLeftInset();
		filterBox.setRightInset();
		filterBox.setArrayItems(new String[] {"表单", "汇总"});
		filterBox.setSelectedIndex(0);
		filterBox.setOnItemClickListener(new SheetTypeSelectListener(this));
		// The type list starts with a fixed 全部 entry whose Code is -1, so selecting index 0 below
		// passes -1 to loadCategoryFilter.
		List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> mapAll = new HashMap<String, String>();
		mapAll.put("Code", "-1");
		mapAll.put("Name", "全部");
		items.add(mapAll);
		// Column 1 is read as the code and column 2 as the name. On an empty cursor moveToFirst
		// leaves it after the last row, so only 全部 remains.
		Cursor cursor = sheetData.queryBasicInfo("0");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String, String> map = new HashMap<String, String>(); 
			map.put("Code", cursor.getString(1));
			map.put("Name", cursor.getString(2));
			items.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		typeBox = (ComboBox) findViewById(R.id.sheet_cbxcategory);
		typeBox.setLeftInset();
		typeBox.setRightInset();
		typeBox.setListItems(items, "Name");
		typeBox.setSelectedIndex(0);
		typeBox.setOnItemClickListener(new CategorySelectListener(this));
		categoryBox = (ComboBox) findViewById(R.id.sheet_cbxsheet);
		categoryBox.setLeftInset();
		categoryBox.setRightInset();
		loadCategoryFilter(typeBox.getSelectedValue("Code"));
		categoryBox.setOnItemClickListener(new SheetSelectListener(this));
		((Button) findViewById(R.id.sheet_btnsheet)).setOnClickListener(new FilterClickListener(this));
		// SheetListHandler passes url to loadUrl once the sync reply has been handled.
		url = AppUtils.nullToEmpty(appGlobal.getAccountId());
		showProgress("获取数据...");
		//获取服务端数据
		StringBuilder json = new StringBuilder("{");
		String patCode = AppUtils.nullToEmpty(appGlobal.getAccountId());
		json.append("\"getSheetList\":{\"UserCode\":\"").append(patCode).append("\",");
		json.append("\"PatAccount\":\"").append(patCode).append("\",");
		// LastTime comes from the time stored under lastbizsheet. SheetListHandler overwrites it
		// with the time the server returns, so the next request starts from there; details keep
		// their own time under lastbizsheetdetail.
		json.append("\"LastTime\":").append(DateUtil.toJsonDate(sheetDb.getTenantTimeOf(patCode, "lastbizsheet").longValue())).append('}');
		json.append(",\"getSheetDetail\":{\"UserCode\":\"").append(patCode).append("\",");
		json.append("\"PatAccount\":\"").append(patCode).append("\",");
		json.append("\"LastTime\":").append(DateUtil.toJsonDate(sheetDb.getTenantTimeOf(patCode, "lastbizsheetdetail").longValue())).append('}');
		json.append("}");
		// 5, the third constructor argument, is the code SheetListHandler handles as this sync
		// reply.
		final SheetListRequest request = new SheetListRequest(this, json.toString());
		request.start();
	}

}
