/*
 * Lists the sheets belonging to the key held in the inherited url field, in one of two modes. In
 * jsonMode each row is a JSON summary (Name, Count) shown through a JsonAdapter, and a click opens
 * the summary page. Otherwise each row is a cursor row shown through a ColumnCursorAdapter, and a
 * click opens either the detail page or the sub-sheet page, depending on cursor column 9. A click
 * sets selectedIndex, and onDataLoaded records the row count in itemCount2. Together these let
 * onItemsLoaded restore the highlighted row and let scrollTo skip its default scroll; reloads and
 * refresh clear the selection.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.ColumnCursorAdapter;
import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.common.view.ComboBox;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表单列表主界面
 */
public abstract class SheetListActivity extends PageableListviewActivity {
	/** 仅刷新列表。 */
	public static int RELOAD_ONLY = 0;
	/** 重新加载分类过滤条件后刷新列表。 */
	public static int RELOAD_FILTERED = RELOAD_ONLY + 1;
	/** 刷新全部。 */
	public static int RELOAD_REFRESH = RELOAD_FILTERED + 1;

	protected ComboBox filterBox;
	/**
	 * Its selected "Code" chooses which categories loadCategoryFilter puts into categoryBox.
	 */
	public ComboBox typeBox;
	/**
	 * Filled by loadCategoryFilter: the first entry is always "全部" with code "-1". The selected
	 * code is passed to queryCursorByCode.
	 */
	public ComboBox categoryBox;
	/**
	 * Chooses which adapter onDataLoaded builds and which branch onItemClick and onItemsLoaded
	 * take; only the matching adapter field is set.
	 */
	public boolean jsonMode;
	protected JsonAdapter jsonAdapter;
	protected ColumnCursorAdapter cursorAdapter;
	
	/**
	 * -1 means no row is selected. It is set by a click and cleared by reloadForAction and
	 * refresh.
	 */
	public int selectedIndex = -1;
	
	/**
	 * Adapter row count after the last onDataLoaded. It stays -1 before the first load, so no
	 * selection is restored before then.
	 */
	protected int itemCount2 = -1;

	/**
	 * 打开表单详细信息页面。<br>
	 * @param addNew 本地新建
	 * @param keyValue 内部流水号
	 * @param sheetCode 表单代码
	 * @param sheetName 表单名称
	 * @param bizTime 表单时间
	 * @param itemValue 项目总额
	 * @param opUpdate 操作人
	 * @param status 表单状态
	 * @param needCheck 是否需要确认
	 * @param createOp 创建人
	 */
	private void startDetailActivity(int addNew, String keyValue, String sheetCode, String sheetName,
			Long bizTime, double itemValue, String opUpdate, int status, String needCheck, String createOp) {
		// Taken from an overridable factory, so a subclass can route the detail page to another
		// activity.
		Intent intent = this.createDetailIntent();
		Bundle bundle = new Bundle();
		bundle.putInt("AddParentNew", 0);
		bundle.putInt("AddNew", addNew);
		bundle.putString("CallFrom", "SheetList");	// 调用来源
		// KeyValue carries the list's url, while the sheet's own identifier goes into ID.
		bundle.putString("KeyValue", url);			// 就诊号码/领取码
		bundle.putString("ParentID", "-1");
		bundle.putString("ID", keyValue);			// 内部流水号/领取码
		bundle.putString("SheetCode", sheetCode);	// 表单类型代码
		bundle.putString("SheetName", sheetName);	// 表单类型名称
		bundle.putLong("BizTime", bizTime);			// 业务日期/接收日期
		bundle.putDouble("TotalValue", itemValue);	// 项目总额
		bundle.putString("OP_Update", opUpdate);	// 操作人
		bundle.putInt("Status", status);			// 表单状态
		bundle.putString("NeedCheck", needCheck);	// 是否需要确认
		bundle.putString("OP_Create", createOp);	// 创建人
		
		intent.putExtras(bundle);

		// Request code 1 makes onActivityResult reload the list when the page returns RESULT_OK.
		this.startActivityForResult(intent, 1);
	}
	
	/**
	 * 打开子表单详细信息页面。<br>
	 * @param addNew 本地新建
	 * @param keyValue 内部流水号
	 * @param sheetCode 表单代码
	 * @param sheetName 表单名称
	 * @param bizTime 表单时间
	 * @param user 操作人
	 * @param status 表单状态
	 * @param needCheck 是否需要确认
	 * @param createOp 创建人
	 */
	private void startSubSheetActivity(int addNew, String keyValue, String sheetCode, String sheetName,
			Long bizTime, String user, int status, String needCheck, String createOp) {
		Intent intent = this.createSubSheetIntent();
		// Unlike startDetailActivity, no AddParentNew, ParentID or TotalValue extras are put here.
		Bundle bundle = new Bundle();
		bundle.putInt("AddNew", addNew);
		bundle.putString("CallFrom", "SheetList");	// 调用来源
		bundle.putString("KeyValue", url);			// 就诊号码/领取码
		bundle.putString("ID", keyValue);			// 内部流水号/领取码
		bundle.putString("SheetCode", sheetCode);	// 表单类型代码
		bundle.putString("SheetName", sheetName);	// 表单类型名称
		bundle.putLong("BizTime", bizTime);			// 业务日期/接收日期
		bundle.putString("OP_Update", user);		// 操作人
		bundle.putInt("Status", status);			// 表单状态
		bundle.putString("NeedCheck", needCheck);	// 是否需要确认
		bundle.putString("OP_Create", createOp);	// 创建人
		
		intent.putExtras(bundle);

		// Also uses request code 1, so a RESULT_OK return reloads the list.
		this.startActivityForResult(intent, 1);
	}
	
	@Override
	protected final void initListView() {
		super.initListView();
		
		listView.setPadding(5, 2, 0, 0);
	}
	
	@Override
	protected final void onItemsLoaded(int itemCount) {
		super.onItemsLoaded(itemCount);

		// A selection is restored only if it still fits the loaded rows. For example,
		// selectedIndex 3 with 10 rows is re-selected, while -1 after a reload is skipped.
		// Invalidating the adapter redraws the rows so the highlight shows.
		if((this.selectedIndex >= 0) && (this.selectedIndex < itemCount2)) {
			this.listView.setSelection(this.selectedIndex);
			if(this.jsonMode) {
				this.jsonAdapter.setSelectedPosition(this.selectedIndex);
				this.jsonAdapter.notifyDataSetInvalidated();
			} else {
				this.cursorAdapter.setSelectedPosition(this.selectedIndex);
				this.cursorAdapter.notifyDataSetInvalidated();
			}
		}
	}
	
	@Override
	protected final void scrollTo(int lastScrollIndex, int newTotalItemCount) {
		// While a valid selection exists, the base scroll is skipped, so the position set by
		// setSelection in onItemsLoaded stays.
		if((this.selectedIndex >= 0) && (this.selectedIndex < itemCount2)) {
		} else {
			super.scrollTo(lastScrollIndex, newTotalItemCount);
		}
	}
	
	@Override
	protected final void onItemClick(AdapterView parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		
		// Kept so that onItemsLoaded can re-highlight this row after the list reloads.
		this.selectedIndex = position;
		JSONObject config;
		if(this.jsonMode) {
			this.jsonAdapter.setSelectedPosition(position);
			this.jsonAdapter.notifyDataSetInvalidated();
			// The row's Code and Name become SheetCode and SheetName, and the title is wrapped by
			// formatTitle, e.g. "X" becomes "【X】". Request code 2 is not handled by
			// onActivityResult here, so returning from this page does not reload the list.
			config = this.jsonAdapter.getJsonObject(position);
			
			String sheetCode = config.optString("Code");
			String sheetName = config.optString("Name");
			
			Intent intent = this.createSumDetailIntent();
			Bundle bundle = new Bundle();
			bundle.putString("CureNo", this.url);
			bundle.putString("SheetCode", sheetCode);
			bundle.putString("SheetName", sheetName);
			bundle.putString("Title", formatTitle(sheetName));
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 2);
		} else {
			this.cursorAdapter.setSelectedPosition(position);
			this.cursorAdapter.notifyDataSetInvalidated();
			
			// Cursor column layout used below: 1 ID, 2 code, 3 name, 4 time, 5 total, 6 status, 7
			// updater, 9 sub-sheet flag, 10 needCheck, 11 creator. A flag of "1" opens the
			// sub-sheet page, which receives no total.
			Cursor config2 = (Cursor) listView.getItemAtPosition(position);
			if("1".equals(config2.getString(9))) {
				this.startSubSheetActivity(0, config2.getString(1),
						config2.getString(2), config2.getString(3), config2.getLong(4),
						config2.getString(7), config2.getInt(6),
						config2.getString(10), config2.getString(11));
			} else {
				this.startDetailActivity(0, config2.getString(1),
						config2.getString(2), config2.getString(3), config2.getLong(4),
						config2.getDouble(5),
						config2.getString(7), config2.getInt(6),
						config2.getString(10), config2.getString(11));
			}
		}
	}
	
	@Override
	protected void onDataLoaded(Object data) {
		if(this.jsonMode) {
			// data is cast to JSONArray in jsonMode and to Cursor otherwise. Each load builds a
			// fresh adapter.
			this.jsonAdapter = new JsonAdapter(this
					, LayoutIds.listitem_single_column, (JSONArray) data
					, new String[] { "Name", "Count" }
					, new int[] { ViewIds.item_name_script_field, ViewIds.item_amount_field });
			this.listView.setAdapter(this.jsonAdapter);
			// Recorded right after setAdapter, so that onItemsLoaded and scrollTo can check
			// selectedIndex against the current rows.
			this.itemCount2 = listView.getAdapter().getCount();
			this.jsonAdapter.setSelectedBackgroundRes(DrawableIds.list_selector_background_transition_holo_light);
		} else {
			this.cursorAdapter = new ColumnCursorAdapter(this
					, LayoutIds.listitem_sheet_multi_column, (Cursor) data
					, new String[] {
						"BizTime", "SheetName"
						, "TotalValue", "Op_Name", "Create_Name" }
					, new int[] {
						ViewIds.form_date_field, ViewIds.form_sheet_name_field
						, ViewIds.field1_number_value, ViewIds.form_operator_field, ViewIds.form_creator_field});
			this.listView.setAdapter(this.cursorAdapter);
			this.itemCount2 = listView.getAdapter().getCount();
			this.cursorAdapter.setResourceBackground(DrawableIds.list_selector_background_transition_holo_light);
		}
		
		this.listView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 根据表单类型新建表单
	 * @param sheetCode 表单类型代码
	 * @param sheetName
	 * @param isSubSheet 是否主表带有明细
	 * @param needCheck 是否需要确认
	 */
	public final void createSheet(String sheetCode, String sheetName, boolean isSubSheet, String needCheck) {
		// A new sheet gets AddNew 1, an empty ID, the current time as BizTime and status 0. The
		// session user fills both updater and creator; a plain sheet also starts with a total of
		// 0.0.
		if(isSubSheet) {
			this.startSubSheetActivity(1, "", sheetCode,
					sheetName, new Date().getTime(), this.global.getSession().getUsername(),
					0, needCheck, this.global.getSession().getUsername());
		} else {
			this.startDetailActivity(1, "", sheetCode,
					sheetName, new Date().getTime(), 0.0,
					this.global.getSession().getUsername(), 0,
					needCheck, this.global.getSession().getUsername());
		}
	}
	
	protected abstract Cursor appendPage();

	public final void reloadForAction(int type) {
		// Clearing the selection first keeps the reloaded list from jumping back to an old row.
		// RELOAD_FILTERED rebuilds the categories first, which resets categoryBox to "全部". Any
		// other type value only clears the selection and does not load.
		this.selectedIndex = -1;
		if(type == RELOAD_ONLY) {
			super.loadUrl(url);
		} else if(type == RELOAD_FILTERED) {
			this.loadCategoryFilter(typeBox.getSelectedValue("Code"));
			super.loadUrl(url);
		} else if(type == RELOAD_REFRESH) {
			super.loadUrl(url);
		}
	}
	
	/**
	 * 创建子表单详细信息页面对应的Intent。<br>
	 * 当需要在操作流程上区分子表与一般表单时，在此方法中返回新的Activity Intent。
	 * @return
	 */
	protected Intent createSubSheetIntent() {
		return new Intent(this, SubSheetActivity.class);
	}
	
	/**
	 * 创建表单详细信息页面对应的Intent。<br>
	 * 当需要在操作流程上区分子表与一般表单时，在此方法中返回新的Activity Intent。
	 * @return
	 */
	protected Intent createDetailIntent() {
		return new Intent(this, SheetDetailActivity.class);
	}
	
	/**
	 * 按照新的选择器条件从数据库中取出分类
	 * @param typeCode 表单类型代码
	 */
	protected final void loadCategoryFilter(String typeCode) {
		// Example: two category rows give three entries, "全部" first. An empty cursor leaves only
		// "全部", because isAfterLast is already true after moveToFirst.
		List<Map<String, ?>> items = new ArrayList<Map<String,?>>();
		// 添加“全部”
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Code", "-1");
		map.put("Name", "全部");
		items.add(map);

		// 查询分类
		Cursor cursor = this.queryCategories(typeCode);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()){
			map = new HashMap<String, Object>();
			// Columns 1 and 2 of the category cursor supply the code and the display name.
			map.put("Code", cursor.getString(1));
			map.put("Name", cursor.getString(2));
			items.add(map);
			cursor.moveToNext();
		}
		// Closed before the items are handed to the box; the maps hold copied strings.
		cursor.close();

		this.categoryBox.setListItems(items, "Name");
		// Index 0 is always "全部", so a new type starts unfiltered.
		this.categoryBox.setSelectedIndex(0);
	}
	
	protected abstract Cursor queryCategories(String type);

	@Override
	public final void reset() {
		// Only cursor data owns a resource to close; JSON data is simply dropped.
		if((data != null) && (data instanceof Cursor)) {
			((Cursor) data).close();
		}
		data = null;
	}
	
	@Override
	protected final Object fetchData() {
		// In cursor mode the selected category code, "-1" for "全部", drives the query; in jsonMode
		// the subclass's appendPage supplies the result.
		if(!this.jsonMode) {
			String typeCode = typeBox.getSelectedValue("Code");
			return queryCursorByCode(categoryBox.getSelectedValue("Code"));
		} else {
			String typeCode = typeBox.getSelectedValue("Code");
			String categoryCode = categoryBox.getSelectedValue("Code");
			return this.appendPage();
		}
	}
	
	protected abstract Cursor queryCursorByCode(String categoryCode);
	
	/**
	 * Overridable title format for the summary page.
	 */
	protected String formatTitle(String sheetName) {
		return "【" + sheetName + "】";
	}
	
	@Override
	protected final void refresh() {
		// Clears the selection so that the refreshed list does not restore an old highlight.
		selectedIndex = -1;
		super.refresh();
	}
	
	/**
	 * 创建表单分类汇总页面对应的Intent。
	 * @return
	 */
	protected Intent createSumDetailIntent() {
		return new Intent(this, SheetSumDetailActivity.class);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 with RESULT_OK reloads; cancelled results and code 2 leave the list
		// unchanged.
		switch(requestCode) {
		case 1:
			if(resultCode == Activity.RESULT_OK) {
				loadUrl(url);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
