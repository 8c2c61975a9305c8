/*
 * Shows one sheet type's rows for one CureNo as auto-sized columns, filtered by a date range and
 * loaded page by page. initialize adds the date-range bar, reads SheetCode, CureNo and Title from
 * saved state or intent extras, and builds the columns from the local report column query.
 * requestSumData then sends a JSON query whose row window comes from itemCount and whose range
 * comes from fromDate and toDate. Each page returned to bindData is merged into data, and the
 * header is realigned to the horizontal scroll. The first cell of each row links to
 * openSheetDetail, which looks the sheet up locally and opens its detail or sub-sheet page.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.TagIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.model.CellItem;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.view.ComboBox;
import com.ralderel.common.view.DateTimePickerDialog;
import com.ralderel.common.view.ExtHorizontalScrollView;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表单明细汇总。
 */
public abstract class SheetSumDetailActivity extends AutoColumnActivity {
	/**
	 * Index 0, "3天", matches the initial fromDate, which is three days before today.
	 */
	protected static final String[] PERIOD_LABELS = new String[] { "3天", "1周", "2周", "全部" };
	
	/**
	 * These three fields are written to and restored from the instance state under the same keys.
	 */
	protected String title;
	public String cureNo;
	public String sheetCode;
	
	/**
	 * Left margin last applied to the header by alignHeader.
	 */
	protected int headerOffset;
	protected LinearLayout headerLayout;
	protected ExtHorizontalScrollView scrollView;
	
	/**
	 * When fromDate equals DateUtil.MIN_DATE_MILLIS, the range is shown as "所有表单". toDate is moved
	 * one day ahead when it is sent in the query.
	 */
	protected Date fromDate;
	protected Date toDate;
	
	protected TextView rangeLabel;
	protected DateTimePickerDialog dateRangeSelector;
	
	@Override
	protected final LinearLayout.LayoutParams adjustLayoutParams(LinearLayout.LayoutParams layoutParams, int position) {
		// Each cell gets a 1px right margin as a separator. The one exception is when rows are
		// clickable and the position is rows.size() - 2; e.g. with 6 rows, position 4 gets no
		// margin.
		if(!clickable || (position != rows.size() - 2)) {
			layoutParams.setMargins(0, 0, 1, 0);
		} else {
			layoutParams.setMargins(0, 0, 0, 0);
		}
		return layoutParams;
	}
	
	/**
	 * One listener instance is shared by every cell and row.
	 */
	private View.OnLongClickListener cellLongClickListener = new ItemLongClickListener(this);
	protected View.OnClickListener itemClickListener = new SheetItemClickListener(this);

	@Override
	protected final void updateImageRows(int position, JSONObject rowData, View rowView) {
		// 获得行所含所有控件
		View[] rowViews = (View[]) rowView.getTag();
		// The row's views come from its tag; a row without views is left unstyled.
		if(rowViews.length == 0) return;
		
		// 行中第一项添加单击事件处理
		TextView firstItem = (TextView) rowViews[0];
		firstItem.getPaint().setUnderlineText(true);
		firstItem.setTextColor(Color.BLUE);
		// The listener reads the row's JSON and position back from these tags.
		firstItem.setTag(TagIds.itemTag, rowData);
		firstItem.setTag(TagIds.positionTag, position);
		firstItem.setOnClickListener(itemClickListener);
		
		// 更改显示控件
		if(clickable) {
			// When rows are clickable, the last view shows the detail icon, but only if it is an
			// ImageView.
			View displayButton = rowViews[rowViews.length - 1];
			if(displayButton instanceof ImageView) {
				((ImageView) displayButton).setImageResource(DrawableIds.row_detail_icon);
			}
		}
	}
	
	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);

		// 初始化时间按钮
		LinearLayout panel = (LinearLayout) (findViewById(ViewIds.tool_panel));
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The date-range bar is inflated straight into the tool panel, which is then made visible.
		inflater.inflate(LayoutIds.date_range_bar, panel);
		panel.setVisibility(View.VISIBLE);
		
		this.toDate = DateUtil.today();
		// Together with selecting index 0 below, the first view covers the last three days.
		this.fromDate = CommonConfig.addDays(this.toDate, -3);

		// 设置日期显示
		this.rangeLabel = (TextView) findViewById(ViewIds.date_range_label);
		this.rangeLabel.setVisibility(View.VISIBLE);
		this.rangeLabel.setOnClickListener(new DateRangeClickListener(this));
		// updateDateLabel also calls resetList, so every label change clears the loaded rows.
		updateDateLabel(this.fromDate, this.toDate);
		
		// 初始化日期选择器
		this.dateRangeSelector = new DateTimePickerDialog(this, new DateRangeChangeListener(this));
		
		// 选择器显示日期段
		ComboBox dateRangeBox = (ComboBox) findViewById(ViewIds.period_combo);
		dateRangeBox.setMode("DropDownList");
		dateRangeBox.setThreshold(50);
		dateRangeBox.hideArrow();
		dateRangeBox.setArrayItems(PERIOD_LABELS);
		dateRangeBox.setSelectedIndex(0);
		dateRangeBox.setOnItemClickListener(new DateRangeItemClickListener(this));
		
		
		// 刷新/查询按钮
		((Button) findViewById(ViewIds.refresh_button)).setOnClickListener(new RefreshClickListener(this));
		((Button) findViewById(ViewIds.search_button)).setOnClickListener(new NewSheetClickListener(this));

		appendPage();
		
		// 从上层接收参数
		if(savedInstanceState == null) {
			// Saved state is preferred and intent extras are the fallback; if both are null, the
			// getString calls below throw NullPointerException.
			savedInstanceState = getIntent().getExtras();
		}
		
		sheetCode = savedInstanceState.getString("SheetCode");
		cureNo = savedInstanceState.getString("CureNo");
		title = savedInstanceState.getString("Title");
		
		// 设置标题
		((TextView) findViewById(ViewIds.title_text)).setText(title);
		
		// Ten pixels are taken off before the column widths are computed from screenWidth.
		this.screenWidth -= 10;
		
		// 设置表单
		String sheet = this.sheetCode;
		container.removeAllViews();
		// If the query returns null, no columns are built but the data request below still runs.
		Cursor cursor = app.getDataStore().getHelper().queryReportColumns(sheet);
		if(cursor != null) {
			this.loadRowsFromCursor(cursor);
			cursor.close();
			
			// Widths are adjusted only after every row definition has been loaded from the cursor.
			this.adjustColumnWidths(rows);
			this.showColumns();
		}
		
		// 加载基础数据
		requestSumData();
	}

	@Override
	protected final void styleItemView(View itemView, int itemIndex, JSONObject rowData, int columnIndex, CellItem cellItem) {
		super.styleItemView(itemView, itemIndex, rowData, columnIndex, cellItem);
		
		// Only visible cells (hidden == 0) get the long-click handler.
		if(cellItem.getHidden() == 0) {
			((TextView) itemView).setOnLongClickListener(cellLongClickListener);
		}
	}
	
	/**
	 * 打开表单，找不到表单时可根据条件重新查找。
	 * @param sheetId
	 * @param sheetCode
	 * @param findRetry 是否重新查找
	 * @param sheetNew 是否是新建表单
	 */
	protected final void openSheetDetail(String sheetId, String sheetCode, boolean findRetry, boolean sheetNew) {
		// A new sheet may have an empty id; an existing one must have one.
		if(!sheetNew && AppUtils.isNullOrEmpty(sheetId)) {
			AlertDialogs.createWarningDialog(this, "表单序号无效，请联系管理员！").show();
			return;
		}
		
		try {
			Cursor cursor = app.getDataStore().getHelper().querySheet(sheetId, sheetCode);
			// No matching row means the sheet code is not configured locally.
			if(!cursor.moveToFirst()) {
				AlertDialogs.createWarningDialog(this, "表单信息不正确，请联系管理员检查[" + sheetCode + "]！").show();
				cursor.close();
				return;
			}
			
			// An empty ID column means the sheet is not stored locally. With findRetry, a subclass
			// may fetch it through onLocalSheetMissing; a true return suppresses the warning.
			if(!sheetNew && AppUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("ID")))) {
				cursor.close();
				if(!(findRetry && onLocalSheetMissing(sheetId))) {
					AlertDialogs.createWarningDialog(this, "本地未找到该表单，可能已超时被清空！").show();
				}
				return;
			}

			Intent intent = null;
			// Cursor columns follow the same layout as the sheet list: a column 9 value of "1"
			// selects the sub-sheet page, and 3 to 11 fill the extras.
			if("1".equals(cursor.getString(9))) {
				intent = this.createSubSheetIntent();
			} else {
				intent = this.createDetailIntent();
			}
			Bundle bundle = new Bundle();
			bundle.putInt("AddParentNew", 0);
			bundle.putInt("AddNew", sheetNew ? 1 : 0);
			bundle.putString("CallFrom", "SheetSum");	// 调用来源
			bundle.putString("KeyValue", cureNo);		// 就诊号码/领取码
			bundle.putString("ParentID", "-1");
			bundle.putString("ID", sheetId);			// 内部流水号/领取码
			bundle.putString("SheetCode", sheetCode);	// 表单类型代码
			bundle.putString("SheetName", cursor.getString(3));		// 表单类型名称
			// A new sheet is stamped with the current time rather than the stored one.
			bundle.putLong("BizTime", sheetNew ? (new Date()).getTime() : cursor.getLong(4));	// 业务日期/接收日期
			bundle.putDouble("TotalValue", cursor.getDouble(5));		// 项目总额
			bundle.putString("OP_Update", cursor.getString(7));
			bundle.putInt("Status", cursor.getInt(6));	// 表单状态
			bundle.putString("NeedCheck", cursor.getString(10));
			bundle.putString("OP_Create", cursor.getString(11));

			intent.putExtras(bundle);
	
			cursor.close();
			// Request code 2; any exception from the lookup is printed and swallowed, so no page
			// opens.
			this.startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected final void updateDateLabel(Date fromDate, Date toDate) {
		// The tablet and phone branches differ only in date format and separator.
		if(fromDate.getTime() == DateUtil.MIN_DATE_MILLIS) {
			this.rangeLabel.setText("所有表单");
		} else {
			if(CommonConfig.tabletMode) {
				this.rangeLabel.setText(DateUtil.formatDotDate(fromDate) + "~~" + DateUtil.formatDotDate(toDate));
			} else {
				this.rangeLabel.setText(DateUtil.formatDateTime(fromDate, "yy.MM.dd") + "~" + DateUtil.formatDateTime(toDate, "yy.MM.dd"));
			}
		}
		
		this.resetList();
	}
	
	/**
	 * 加载项目列表
	 * @param dataForBind 列表数据
	 */
	@Override
	protected final void bindData(JSONArray dataForBind) {
		// A null data field marks a fresh list, so the row window restarts at zero.
		if(this.data == null) {
			this.itemCount = 0;
		}
		
		// The new page is counted before merging, so onItemsLoaded receives this page's count
		// rather than the total.
		int itemCount = this.countItems(dataForBind);
		this.data = this.mergeData(this.data, dataForBind);
		super.bindData((JSONArray) this.data);

		this.onItemsLoaded(itemCount);
		
		// 对齐标题
		alignHeader(-1);
	}
	
	/**
	 * 对齐标题
	 * @param scrollX -1时取当前滚动位置，否则取scrollX
	 */
	protected final void alignHeader(int scrollX) {
		// Centres the header and shifts it by the scroll. Example: display 800, header 600,
		// scrollX 50 gives (800 - 600) / 2 + 50 = 150.
		if(footerView != null) {
			if(scrollX == -1) {
				scrollX = scrollView.getScrollX();
			}
			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
			
			// measure(0, 0) measures with unspecified size, giving the header's natural width.
			headerLayout.measure(0, 0);
			int padding = getWindowManager().getDefaultDisplay().getWidth() - headerLayout.getMeasuredWidth();
			padding /= 2;
			
			lp.leftMargin = padding + scrollX;
		
			headerLayout.setLayoutParams(lp);
			headerLayout.invalidate();
			
			headerOffset = lp.leftMargin;
		}
	}
	
	public final void openSheet(String sheetId, String sheetCode) {
		// Opens an existing sheet without the missing-sheet retry.
		openSheetDetail(sheetId, sheetCode, false, false);
	}
	
	/**
	 * 本地表单缺失时调用，可在此方法中根据表单序号下载该表单
	 * @param sheetId
	 */
	protected boolean onLocalSheetMissing(String sheetId) {
		// The default declines, so a missing sheet always shows the warning.
		return false;
	}
	
	@Override
	protected final Object fetchData() {
		// The request is sent here; this method itself returns no data.
		requestSumData();
		
		return null;
	}
	
	@Override
	protected final void initFooter() {
		super.initFooter();
		
		((LinearLayout) footerView).setGravity(Gravity.CENTER_VERTICAL);
		headerLayout = (LinearLayout) footerView.findViewById(ViewIds.header_layout);
		scrollView = (ExtHorizontalScrollView) findViewById(ViewIds.horizontal_scroll);
		// Gives alignHeader the scroll view whose current scrollX it reads.
		scrollView.setScrollListener(new ScrollSyncListener(this));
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
	 * 请求数据合计信息
	 */
	protected final void requestSumData() {
		// The window is StartRow to itemCount + pageSize, e.g. 20 and 40 with pageSize 20. ToTime
		// is sent as the day after toDate.
		String json = "{\"qryPatSumSheet\":"
			+ "{\"CureNo\":\"" + this.cureNo
			+ "\",\"SheetCode\":\"" + this.sheetCode
			+ "\",\"StartRow\":" + this.itemCount
			+ ",\"EndRow\":" + (this.itemCount + this.pageSize)
			+ ",\"FromTime\":\"" + DateUtil.formatDotDate(this.fromDate)
			+ "\",\"ToTime\":\"" + DateUtil.formatDotDate(CommonConfig.addDays(this.toDate, 1)) + "\"}}";
		// The query body goes out under the key qryPatSumSheet, with dates formatted by
		// formatDotDate.
		super.loadData(json, "PatSumSheet");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(LayoutIds.auto_column_view);
		this.initialize(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stored under the same keys that initialize reads, so the screen restores after
		// recreation.
		outState.putString("SheetCode", this.sheetCode);
		outState.putString("CureNo", this.cureNo);
		outState.putString("Title", this.title);
	}
}
