/*
 * Base screen for the child sheets of a parent sheet. It reads the parent's identity from saved
 * state or the launching Intent, and reloadData starts a SubSheetQueryThread whose rows bindList
 * puts into a grid. bindList derives the parent's audit status from the child rows and uses it to
 * label and enable the two audit buttons. handleAction turns button tags into navigation,
 * new-sheet, audit and delete operations on the SheetStore. Opening an item starts a detail screen
 * with request code 1, and a returned OK, an audit, a delete or a saved date change sets dirty.
 * When dirty is set, finishActivity hands sheetId back with RESULT_OK.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.ColumnCursorAdapter;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.database.SheetStore;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.view.DateTimePickerDialog;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 从主表来的子表单界面
 * 
 */
public abstract class SubSheetActivity extends BaseActivity {
	/** 能否载入下一张表单 */
	protected static boolean canLoadNext() {
		// Always returns true, so nothing at this level blocks loading the next sheet.
		return true;
	}

	/**
	 * Button tags matched in handleAction and used as keys into viewMap by setButtonText and
	 * setButtonEnabled.
	 */
	protected static String BTN_PRE = "PRE";
	protected static String BTN_NEXT = "NEXT";
	protected static String BTN_ADD_NEW = "ADDNEW";
	protected static String BTN_AUDIT = "AUDIT";
	protected static String BTN_AUDIT2 = "AUDIT2";
	protected static String BTN_DELETE = "DELETE";
	protected static String BTN_MORE = "MOREBTN";

	/** 从哪个界面跳转过来 */
	protected String callFrom;
	/** 父表单 */
	protected String keyValue;
	/** 表单ID */
	protected String sheetId;
	/** 表单编码 */
	protected String sheetParentCode;
	/** 表单名称 */
	protected String sheetName;
	/** 业务时间 */
	protected Date bizDate;
	/** 是否添加 */
	protected int addNew;
	/** 审核状态 */
	protected int status;
	/** 是否需要审核 */
	protected String needCheck;
	/** 未审核数 */
	protected int remainingCount;
	protected String opUpdate;
	protected String opCreate;
	/** 业务日期可编辑 */
	protected boolean editableDate;
	/** 日期选择器 */
	protected DateTimePickerDialog datePicker;
	/** 有待数据刷新? */
	protected boolean dirty;
	/**
	 * Set true by reloadData and cleared at the end of bindList, so it spans the background query.
	 */
	protected boolean loading;
	protected BaseGlobal app;
	/**
	 * Walked and repositioned by bindList and closed in onDestroy; column 1 holds the child ID,
	 * column 5 its status and column 7 the value tested for auditability.
	 */
	protected Cursor itemCursor;
	protected GridView itemGrid;
	/**
	 * A value of -1 means no row is selected; it is kept across reloads so bindList can reapply
	 * the highlight to each new adapter.
	 */
	private int selectedPosition = -1;
	protected SheetStore sheetService;

	/** 导航栏 */
	protected ViewGroup footer;
	/** 弹出窗口的背景 */
	protected ViewGroup overlay;
	/** 子表单日期 */
	protected TextView dateView;
	/** 主表单摘要 */
	protected TextView titleView;
	/** 表单审核状态 */
	protected TextView statusView;

	/** 按钮视图表 */
	protected HashMap viewMap;

	/** 子表单点击处理 */
	private View.OnClickListener clickListener = new SubSheetActionClickListener(this);

	Handler handler = new SubSheetMessageHandler(this);

	// ----------------------以下公用方法------------------------------

	/** 子表单查询处理 */
	protected abstract Cursor queryItems(String keyValue, String parentSheetCode, String parentSheetId);

	/** 子表单点击处理 */
	protected final boolean handleAction(String tag) {
		// processed stays true for any tag not listed below, BTN_MORE included; it turns false
		// only when an audit or delete is refused.
		boolean processed = true;
		if (BTN_PRE.equals(tag)) {
			loadAdjacentSheet(false);
		} else if (BTN_NEXT.equals(tag)) {
			loadAdjacentSheet(true);
		} else if (BTN_ADD_NEW.equals(tag)) {
			hideOverlay();
			// A new sheet gets a fresh ID at once. addNew 1 and status 0 mark it unsaved and
			// unaudited until bindList finds a saved child.
			sheetId = CommonConfig.newId();
			statusView.setText("新增");
			bizDate = new Date();
			addNew = 1;
			status = 0;
			showDate(bizDate);
			reloadData();
		} else if (BTN_AUDIT.equals(tag)) {
			// Level-2 audit is refused when there is no ID or status is already 1 or 2; otherwise
			// status is set to 1 locally without re-querying.
			if (AppUtils.isNullOrEmpty(sheetId) || isFullyAudited()) {
				AlertDialogs.createWarningDialog(this, "无法审核，该文书可能已审核。").show();
				processed = false;
			} else {
				sheetService.confirmSheet(1, "-1", sheetId, 1, app.getSession().getToken());
				status = 1;
				dirty = true;
			}
		} else if (BTN_AUDIT2.equals(tag)) {
			// Only status 2 refuses level-3 audit here; it is the button enabling in bindList that
			// limits it to statuses 1 and 11.
			if (AppUtils.isNullOrEmpty(sheetId) || (status == 2)) {
				AlertDialogs.createWarningDialog(this, "无法审核，该文书可能已审核。").show();
				processed = false;
			} else {
				sheetService.confirmSheet(2, "-1", sheetId, 1, app.getSession().getToken());
				status = 2;
				dirty = true;
			}
		} else if (BTN_DELETE.equals(tag)) {
			if (AppUtils.isNullOrEmpty(sheetId) || isFullyAudited()) {
				AlertDialogs.createWarningDialog(this, "无法删除，该文书可能已审核。").show();
				processed = false;
			} else {
				// dirty makes finishActivity report the change; the list itself is not reloaded
				// here.
				sheetService.deleteSheet(sheetId, 1, app.getSession().getToken());
				dirty = true;
			}
		}
		return processed;
	}

	/** 创建明细Intent */
	protected Intent createDetailIntent() {
		return new Intent(this, SheetDetailActivity.class);
	}

	// ==============以下微观处理======================

	/** 子表单列表点击 */
	protected final void openItem(int position) {
		// The row is highlighted first, so it stays marked even when an add is refused below.
		setSelectedPosition(position);
		Cursor cursor = (Cursor) itemGrid.getItemAtPosition(position);

		// 子项ID
		String subId = cursor.getString(0);
		// 是否添加
		int subAddNew = (AppUtils.isNullOrEmpty(subId)) ? 1 : 0;
		// 表单已完全审核，不能添加!
		if (isFullyAudited() && (subAddNew == 1)) {
			AlertDialogs.showToast(this, "表单已经完全审核，不能进行添加!");
			return;
		}
		int subAddParentNew = addNew;
		String subParentSheetId = sheetId;
		// An empty column 0 marks a row whose child does not exist yet. Such a row gets an empty
		// ID and the current time, while saved rows take their ID from column 1 and their time
		// from column 8.
		subId = (subAddNew == 1) ? "" : cursor.getString(1);
		String subSheetCode = cursor.getString(2);
		String subSheetName = cursor.getString(3);
		Long subBizDate = (subAddNew == 1) ? (new Date().getTime()) : cursor.getLong(8);
		double subTotalValue = cursor.getDouble(4);
		int subStatus = cursor.getInt(5);
		String subOpUpdate = cursor.getString(6);
		String subNeedCheck = cursor.getString(7);
		String subOpCreate = cursor.getString(9);

		Intent intent = this.createDetailIntent();
		Bundle args = new Bundle();
		args.putInt("AddParentNew", subAddParentNew);// 父表单是否添加
		args.putInt("AddNew", subAddNew);// 明细项
		args.putString("CallFrom", callFrom);
		args.putString("KeyValue", keyValue);
		args.putString("ParentID", subParentSheetId);// 主表单GUID
		args.putString("ID", subId);// 明细主键
		args.putString("SheetParentCode", sheetParentCode);// 主表单编码
		args.putString("SheetCode", subSheetCode);// 明细表单编码
		args.putString("SheetName", subSheetName);
		args.putLong("BizTime", subBizDate);
		args.putDouble("TotalValue", subTotalValue);
		args.putString("OP_Update", subOpUpdate);
		// A parent status of 1 or 2 overrides the row's own status, which is column 5. For
		// example, a parent at status 10 with a row at status 0 passes 0.
		args.putInt("Status", (status == 1) ? 1 : ((status == 2) ? 2 : subStatus));
		args.putString("NeedCheck", subNeedCheck);
		args.putString("OP_Create", subOpCreate);
		intent.putExtras(args);
		// Request code 1 is what onActivityResult checks before marking dirty and reloading.
		startActivityForResult(intent, 1);
	}

	/** 子表单数据绑定 */
	protected final void bindList() {
		// 设置新的List Cursor
		ColumnCursorAdapter listAdapter = new SubSheetCursorAdapter(this, this, LayoutIds.subSheetItem,
			itemCursor, new String[] { "Name", "ID", "TotalValue" }, new int[] { ViewIds.itemName, ViewIds.itemId,
				ViewIds.itemTotalValue });
		// The adapter must be set before setSelectedPosition runs, because that method casts
		// itemGrid's adapter.
		itemGrid.setAdapter(listAdapter);
		listAdapter.setResourceBackground(DrawableIds.itemBackground);
		itemGrid.setVisibility(View.VISIBLE);
		// 设置选择项
		setSelectedPosition(selectedPosition);
		// 主表新增时，如子表有结果，主表不是新增状态
		if (addNew == 1) {
			// A new parent stops being new as soon as any row has a non-empty ID in column 1; the
			// footer below stays hidden only while it is still new.
			itemCursor.moveToFirst();
			while (!itemCursor.isAfterLast()) {
				String subId = itemCursor.getString(1);
				if (!AppUtils.isNullOrEmpty(subId)) {
					statusView.setText("");
					addNew = 0;
					break;
				}
				itemCursor.moveToNext();
			}
			if (addNew == 1) {// 新增
				statusView.setText("新增 ");
			}
		}
		// 主表审核状态
		int subCompleteCount = 0;
		int subConfirmCount = 0;
		int subAuditCount = 0;
		// Only rows with a saved child ID are counted. Column 5 equal to 1 counts as complete, 2
		// counts as confirmed, and a positive column 7 makes the row auditable.
		itemCursor.moveToFirst();
		while (!itemCursor.isAfterLast()) {
			String subId = itemCursor.getString(1);
			if (!AppUtils.isNullOrEmpty(subId)) {
				if (itemCursor.getInt(5) == 1) {
					subCompleteCount++;// 已完成数
				} else if (itemCursor.getInt(5) == 2) {
					subConfirmCount++;// 已审核数
				}
				if (itemCursor.getInt(7) > 0) {
					subAuditCount++;// 可审核数
				}
			}
			itemCursor.moveToNext();
		}
		// 未审核数
		remainingCount = subAuditCount - (subCompleteCount + subConfirmCount);
		// 可审核数，审核状态、按钮状态
		if (subAuditCount == 0) {// 无
			// Checks run in order: -1 when nothing is auditable, 0 when nothing is audited, 1 when
			// all auditable rows are complete and none confirmed, 2 when all are confirmed, 10
			// when partly audited with some complete, else 11. For example, 5 auditable, 2
			// complete and 1 confirmed gives remainingCount 2 and status 10.
			status = -1;
		} else if ((subCompleteCount + subConfirmCount) == 0) {// 未审核
			status = 0;
		} else if ((subConfirmCount == 0) && (subAuditCount == subCompleteCount)) {
			status = 1;// 完全审核
		} else if (subAuditCount == subConfirmCount) {
			status = 2;// 完全审核
		} else if (subCompleteCount > 0) {
			status = 10;// 部分审核
		} else {
			status = 11;// 部分审核
		}
		// A needCheck other than "1" disables both audit buttons whatever the status. Otherwise
		// status picks labels so that only the next level can be pressed; for example, status 1
		// enables only BTN_AUDIT2.
		if (!"1".equals(needCheck)) {
			setButtonText(BTN_AUDIT, "不需审核");
			setButtonEnabled(BTN_AUDIT, false);
			setButtonText(BTN_AUDIT2, "3级审核");
			setButtonEnabled(BTN_AUDIT2, false);
		} else if (status == -1) {
			// 无子项
			setButtonText(BTN_AUDIT, "无需审核");
			setButtonEnabled(BTN_AUDIT, false);
			setButtonText(BTN_AUDIT2, "3级审核");
			setButtonEnabled(BTN_AUDIT2, false);
		} else if (status == 0) {
			setButtonText(BTN_AUDIT, "2级审核");
			setButtonEnabled(BTN_AUDIT, true);
			setButtonText(BTN_AUDIT2, "3级审核");
			setButtonEnabled(BTN_AUDIT2, false);
		} else if (status == 1) {
			setButtonText(BTN_AUDIT, "2级已审");
			setButtonEnabled(BTN_AUDIT, false);
			setButtonText(BTN_AUDIT2, "3级审核");
			setButtonEnabled(BTN_AUDIT2, true);
		} else if (status == 2) {
			setButtonText(BTN_AUDIT, "2级已审");
			setButtonEnabled(BTN_AUDIT, false);
			setButtonText(BTN_AUDIT2, "3级已审");
			setButtonEnabled(BTN_AUDIT2, false);
		} else if (status == 10) {
			setButtonText(BTN_AUDIT, "2级部分");
			setButtonEnabled(BTN_AUDIT, true);
			setButtonText(BTN_AUDIT2, "3级审核");
			setButtonEnabled(BTN_AUDIT2, false);
		} else if (status == 11) {
			setButtonText(BTN_AUDIT, "2级已审");
			setButtonEnabled(BTN_AUDIT, false);
			setButtonText(BTN_AUDIT2, "3级部分");
			setButtonEnabled(BTN_AUDIT2, true);
		}
		if (footer != null) {
			footer.setVisibility((addNew == 1) ? View.GONE : View.VISIBLE);
		}
		// Cleared only once binding and button updates are done.
		loading = false;
	}

	/** 载入相邻表单 */
	private void loadAdjacentSheet(boolean next) {
		// The neighbour is looked up by keyValue, the current bizDate and the parent code. A hit
		// supplies the ID from column 1, the time from column 4, the status from column 6 and
		// needCheck from column 10. The cursor is closed in both branches.
		Cursor sheetCursor = sheetService.queryAdjacentSheet(keyValue, bizDate.getTime(),
			sheetParentCode, next);
		if (sheetCursor.getCount() == 0) {
			AlertDialogs.showToast(this, next ? "后面已没有表单!" : "前面已没有表单!");
		} else {
			sheetCursor.moveToFirst();
			sheetId = sheetCursor.getString(1);
			bizDate = new Date(sheetCursor.getLong(4));
			addNew = 0;
			status = sheetCursor.getInt(6);
			needCheck = sheetCursor.getString(10);
			showDate(bizDate);
			statusView.setVisibility(View.VISIBLE);
			reloadData();
		}
		sheetCursor.close();
	}

	/** 隐藏弹出框 */
	private void hideOverlay() {
		if (overlay != null) {
			overlay.setVisibility(View.GONE);
		}
	}

	/** 表单日期 */
	private void showDate(Date date) {
		// Two lines: month-day above hour:minute.
		dateView.setText(DateUtil.formatDateTime(date, "MM-dd\nHH:mm"));
	}

	/** 表单日期按钮事件 */
	protected final void showDatePicker() {
		// Ignored unless the date is editable and status is not 1 or 2; the dialog is built once,
		// then reset to bizDate before each showing.
		if (editableDate && !isFullyAudited()) {
			if (datePicker == null) {
				datePicker = new DateTimePickerDialog(this, new SubSheetDateListener(this));
			}
			datePicker.setShowSeconds(true);
			datePicker.setDateTime(bizDate);
			datePicker.show();
		}
	}

	/** 变更子表单业务日期 */
	protected final void changeBizDate(Date date) {
		long diffSeconds = Math.abs(date.getTime() - bizDate.getTime());
		// The threshold is one week in milliseconds: 60*60*24*7*1000 = 604,800,000. A larger
		// change asks for confirmation through DateSetClickListener; a change of exactly one week
		// or less applies at once.
		if (diffSeconds > 60 * 60 * 24 * 7 * 1000) {
			Dialog alert = AlertDialogs.createYesNoDialog(this, "您修改的业务时间差异过大，是否继续？",
				new DateSetClickListener(this, date), null);
			alert.show();
		} else {
			updateBizDate(date);
		}
	}

	/** 更新子表单业务日期 */
	protected final void updateBizDate(Date date) {
		bizDate = date;
		showDate(bizDate);
		// A new sheet changes only the in-memory date. A saved one writes BizTime with UpdateFlag
		// 2 for sheetId through applyChanges, with an empty delete list. On an exception a warning
		// is shown and dirty stays unchanged, though bizDate and the shown date are already
		// updated.
		if (addNew != 1) {
			try {
				ArrayList updateList = new ArrayList();
				ContentValues itemValue = new ContentValues();
				updateList.add(itemValue);
				itemValue.put("BizTime", bizDate.getTime());
				itemValue.put("ID", sheetId);
				itemValue.put("UpdateFlag", 2);
				ArrayList deleteList = new ArrayList();
				SheetStore sheetStore = app.getDataStore().getHelper();
				sheetStore.applyChanges(updateList, deleteList);
				dirty = true;
			} catch (Exception ex) {
				AlertDialogs.createWarningDialog(this, "修改失败,请联系管理员!\n" + ex.getMessage()).show();
			}
		}
	}

	private void setButtonText(String tag, String text) {
		if (viewMap != null) {
			View control = (View) viewMap.get(tag);
			// Text is set only on Button views, while setButtonEnabled applies to any view found
			// under the tag.
			if ((control != null) && (control instanceof Button)) {
				((Button) control).setText(text);
			}
		}
	}

	private void setButtonEnabled(String tag, boolean enabled) {
		if (viewMap != null) {
			View control = (View) viewMap.get(tag);
			if (control != null) {
				control.setEnabled(enabled);
				// The background swaps between the enabled and disabled drawables to match the
				// state.
				control.setBackgroundDrawable(this.getResources().getDrawable(
					enabled ? DrawableIds.buttonEnabled : DrawableIds.buttonDisabled));
			}
		}
	}

	protected final void setDateLinked(boolean linked) {
		if (linked) {
			dateView.setTextColor(Color.BLUE);
			dateView.getPaint().setUnderlineText(true);
			dateView.setClickable(true);
		} else {
			dateView.setTextColor(Color.BLACK);
			dateView.getPaint().setUnderlineText(false);
			dateView.setClickable(false);
		}
	}

	private void setSelectedPosition(int position) {
		this.selectedPosition = position;
		// itemGrid must already hold a ColumnCursorAdapter; invalidating makes the rows redraw
		// with the new highlight.
		ColumnCursorAdapter listAdapter = (ColumnCursorAdapter) itemGrid.getAdapter();
		listAdapter.setSelectedPosition(position);
		listAdapter.notifyDataSetInvalidated();
	}

	private boolean isFullyAudited() {
		// Only statuses 1 and 2 count as fully audited; the partial statuses 10 and 11 do not.
		return (status == 1) || (status == 2);
	}

	// ==============以下控制处理======================

	/** 刷新界面数据 */
	public final void reloadData() {
		// The grid is hidden and loading set before the thread starts; bindList reverses both.
		itemGrid.setVisibility(View.GONE);
		this.showProgress("获取数据...");
		loading = true;
		new SubSheetQueryThread(this).start();
	}

	/** 结束当前Activity */
	@Override
	public final void finishActivity() {
		// 隐藏弹出框
		hideOverlay();
		// 返回主界面刷新
		if (dirty) {
			// The result is set only when something changed; otherwise the caller gets the
			// activity default of RESULT_CANCELED.
			Intent data = new Intent();
			data.putExtra("SheetID", sheetId);
			this.setResult(Activity.RESULT_OK, data);
		}
		finish();
	}

	// ==============以下系统处理======================

	/** 更新Activity */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			dirty = true;
			reloadData();
		}
	}

	/** 初始化 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(LayoutIds.subSheet);
		app = (BaseGlobal) getApplication();
		// Only the window and store are set up here; view fields used elsewhere are assigned in
		// initViews.
		sheetService = app.getDataStore().getHelper();
	}

	/** 控件初始化 */
	protected void initViews(Bundle savedInstanceState) {
		// 表单日期
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layoutHeader = (LinearLayout) findViewById(ViewIds.subSheetHeader);
		inflater.inflate(LayoutIds.subSheetHeader, layoutHeader);
		layoutHeader.setVisibility(View.VISIBLE);
		layoutHeader.setBackgroundDrawable(this.getResources().getDrawable(DrawableIds.headerBackground));
		layoutHeader.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dateView = (TextView) findViewById(ViewIds.sheetDate);
		dateView.setText("");
		statusView = (TextView) findViewById(ViewIds.sheetStatus);
		statusView.setText(" ");
		titleView = (TextView) findViewById(ViewIds.sheetTitle);
		((TextView) findViewById(ViewIds.sheetInfo)).setText(" ");
		// 表单明细
		itemGrid = (GridView) findViewById(ViewIds.itemGrid);
		itemGrid.setClickable(true);
		itemGrid.setOnItemClickListener(new SubSheetItemClickListener(this));
		// 获取页面传递参数
		Bundle bundle = savedInstanceState;
		// Saved state wins over the launching Intent, and both use the keys onSaveInstanceState
		// writes. OP_Update and OP_Create are not saved there, so after recreation they read as
		// null.
		if (bundle == null) {
			bundle = getIntent().getExtras();
		}
		callFrom = bundle.getString("CallFrom");
		keyValue = bundle.getString("KeyValue");
		sheetId = bundle.getString("ID");
		sheetParentCode = bundle.getString("SheetCode");
		sheetName = bundle.getString("SheetName");
		bizDate = new Date(bundle.getLong("BizTime"));
		addNew = bundle.getInt("AddNew");
		status = bundle.getInt("Status");
		opUpdate = bundle.getString("OP_Update");
		needCheck = bundle.getString("NeedCheck");
		opCreate = bundle.getString("OP_Create");
		// An empty ID forces add mode, and add mode replaces the ID with a fresh one.
		if ("".equals(sheetId)) {
			addNew = 1;
		}
		if (addNew == 1) {
			sheetId = CommonConfig.newId();
			statusView.setText("新增 ");
		}
		titleView.setText(sheetName);
		showDate(bizDate);
		dateView.setOnClickListener(new SubSheetClickListener(this));
	}

	/** 析构 */
	@Override
	protected void onDestroy() {
		// The cursor is closed and the field cleared before the base teardown.
		if (itemCursor != null) {
			itemCursor.close();
		}
		itemCursor = null;
		super.onDestroy();
	}

	/** 暂停时保存数据 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("CallFrom", callFrom);
		savedInstanceState.putString("KeyValue", keyValue);
		savedInstanceState.putString("ID", sheetId);
		savedInstanceState.putString("SheetCode", sheetParentCode);
		savedInstanceState.putString("SheetName", sheetName);
		savedInstanceState.putLong("BizTime", bizDate.getTime());
		savedInstanceState.putInt("AddNew", addNew);
		savedInstanceState.putInt("Status", status);
		savedInstanceState.putString("NeedCheck", needCheck);
	}
}
