/*
 * Shows a doctor's or department's schedule as an eight-row grid: a header row, then seven days
 * from the StartDate extra, each with date, weekday and three period columns. initViews reads the
 * extras and pixel sizes, and loadData builds the grid and sends request 20 for the week.
 * fillCellMap turns that response into ScheduleItem objects kept in cellMap and paints them onto
 * the views whose tags match. requestDeptSchedule sends request 21 for one cell; onScheduleLoaded
 * stores its rows and calls showDeptPopup, which splits the grid at the tapped row and slides the
 * halves apart around a popup list, and perform slides them back. The expanded flag, the
 * front/back row split and slideStart/slideEnd are shared by those two calls, so a collapse relies
 * on what the last expand left.
 */
package com.ralderel.pit.schedule;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.DateUtil;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.AnimationUtil;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleActivity extends BaseActivity {
	
	/**
	 * cellHeight, cellSpacing, topOffset and maxListHeight are pixel sizes set once in initViews;
	 * gridTopY is measured on the first expand and then cached; scrollOffset, slideStart and
	 * slideEnd are recomputed by every expand and reused by perform to reverse it.
	 */
	protected int screenHeight, screenWidth, cellHeight, gridTopY, topOffset,
			maxListHeight, scrollOffset, slideStart, slideEnd, cellSpacing;
	/**
	 * The cell whose department schedule is in use; onScheduleLoaded reads its app_key tag as the
	 * row index, and perform clears its selected state.
	 */
	protected View selectedCell = null;
	protected LinearLayout.LayoutParams wrapParams, fullWidthParams;
	/**
	 * Maps "MM-dd" date strings to a HashMap from period key (see periodKeys) to ScheduleItem;
	 * fillCellMap rebuilds it from scratch on each call.
	 */
	protected HashMap cellMap = null;
	protected Animation listAnimation, contentAnimation;
	/**
	 * Set when request 21 is sent; together with bookingPending it makes isBusy report true.
	 */
	protected boolean requesting = false;
	protected boolean bookingPending;
	/**
	 * frontGrid holds the header and the day rows down to the tapped one, backGrid the rows below
	 * it; showDeptPopup moves rows between them so the two halves can slide separately.
	 */
	protected LinearLayout backGrid, frontGrid;
	protected RelativeLayout bottomLayout;
	protected PopupWindow deptPopup;
	/**
	 * Rows of the last department-schedule response; an empty array when that response had none,
	 * which gives a zero-height popup list.
	 */
	protected JSONArray deptSchedules;
	/**
	 * The seven day rows in date order, index 0 being the StartDate day; the header row is not
	 * kept here.
	 */
	protected View[] gridRows;
	/**
	 * True while the grid is split open; showDeptPopup and perform each flip it.
	 */
	protected boolean expanded;
	protected RelativeLayout contentLayout;
	private DataLoader netRequester;
	private String doctorCode, deptCode;
	/**
	 * requestCode is the doctor code when the Type extra starts with "1", otherwise the department
	 * code.
	 */
	String requestCode = "", startDateText = "", serviceType;
	protected boolean bookingEnabled;
	protected View loadingView = null;// 滚动层内载入条
	protected View.OnClickListener cellClickListener = new ScheduleSlotClickListener(this);

	/**
	 * Column keys in grid order; each view's tag is its date plus one of these, and server rows
	 * are matched to cells by PeriodName against them.
	 */
	private static final String[] periodKeys = { "DATE", "WEEK", "AM", "PM",
			"Night" };
	Bundle intentExtras;
	Date bizDate;
	
	protected Animation.AnimationListener expandListener = new ScheduleDropdownAnimationListener(this);
	protected Animation.AnimationListener collapseListener = new ScheduleAnimationListener(this);

	protected DataCallback successCallback = new ScheduleResultCallback(this);
	protected ErrorCallback errorCallback = new ScheduleErrorCallback(this);

	
	/**
	 * 取排班状态
	 */
	protected static int getFirstStatus(JSONArray array) {
		// Returns the first positive Status; if none is positive it returns the last row's Status,
		// and 0 for a null or empty array. Example: statuses [0, 2, 1] give 2, [0, -1] give -1.
		int v = 0;
		int c = (array == null) ? 0 : array.length();
		JSONObject obj = null;
		for (int i = 0; i < c; i++) {
			obj = array.optJSONObject(i);
			v = obj.optInt("Status", 0);
			if (v > 0)
				break;
		}
		return v;
	}

	private void showDeptPopup(int dayIndex) {
		// A tap while the grid is open only collapses it; the popup data is not rebuilt.
		if (expanded) {
			perform();
			return;
		}
		// frontGrid's child count includes the header, so lastRowIndex also equals the number of
		// day rows it holds. Example with all seven in front (8 children): dayIndex 2 gives n = 4,
		// moving rows 6, 5, 4, 3 one by one to index 0 of backGrid, which keeps backGrid in date
		// order.
		int lastRowIndex = frontGrid.getChildCount() - 1;
		int n = lastRowIndex - dayIndex - 1;
		View rowView = null;
		if (n > 0) {
			while (n > 0) {
				rowView = gridRows[dayIndex + n];
				frontGrid.removeView(rowView);
				backGrid.addView(rowView, 0);
				n--;
			}
		} else {
			// Here the tapped row is at or below frontGrid's last row, so rows lastRowIndex to
			// dayIndex are pulled back from the head of backGrid. Example: front holds rows 0-2
			// (lastRowIndex 3) and dayIndex 5 moves rows 3, 4 and 5; when dayIndex is lastRowIndex
			// - 1 nothing moves.
			for (int i = lastRowIndex; i <= dayIndex; i++) {
				rowView = gridRows[i];
				backGrid.removeView(rowView);
				frontGrid.addView(rowView);
			}
		}

		// 移动容器至最后一项Y处
		if (gridTopY == 0) {
			int[] loc = new int[2];
			frontGrid.getLocationOnScreen(loc);
			gridTopY = loc[1] + frontGrid.getPaddingTop();
		}

		LinearLayout grid = null;

		int listH = 0, cnt = (deptSchedules == null) ? 0 : deptSchedules
				.length();
		// Screen Y of the bottom of the tapped row: the header plus dayIndex day rows, plus the
		// spacing between them.
		int totalHeight = gridTopY + cellHeight * (dayIndex + 1) + cellSpacing * dayIndex;
		listH = (cellHeight + cellSpacing) * cnt;

		// popList设定maxHeight
		listH = listH > maxListHeight ? maxListHeight : listH;
		// popList与toolbar的实际高度，应留出空间
		scrollOffset = totalHeight + topOffset + listH - screenHeight;
		slideStart = slideEnd = 0;
		// scrollOffset is how far the list would run past the screen bottom, clamped at 0; the
		// upper half slides up by it and the lower half down by listH minus it, leaving a gap of
		// exactly listH. Example: screenHeight 1280, totalHeight 810, topOffset 160 and listH 510
		// give scrollOffset 200, slideStart -200, slideEnd 310; with listH 306 the sum is
		// negative, giving 0, 0 and 306.
		scrollOffset = scrollOffset > 0 ? scrollOffset : 0;
		slideStart = scrollOffset > 0 ? -scrollOffset : 0;
		slideEnd = scrollOffset > 0 ? listH - scrollOffset : listH;

		listAnimation = AnimationUtil.slideTo(slideStart);
		contentAnimation = AnimationUtil.slideTo(slideEnd);

		// fillAfter keeps both halves at their end positions until perform slides them back.
		contentAnimation.setFillAfter(true);
		listAnimation.setFillAfter(true);

		// Only the lower half's animation carries a listener, so expandListener runs when that
		// slide ends.
		contentAnimation.setAnimationListener(expandListener);

		frontGrid.startAnimation(listAnimation);
		bottomLayout.startAnimation(contentAnimation);

		// 设置列表数据
		grid = frontGrid;
		// The popup, its container and its list are created on the first expand and reused
		// afterwards; only the adapter is replaced on each expand.
		if (deptPopup == null) {

			// 设置OnDismiss事件
			popupList = new ListView(this);
			popupContainer = new LinearLayout(this);
			popupList.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			popupList.setVerticalScrollBarEnabled(false);
			popupList.setCacheColorHint(Color.TRANSPARENT);
			popupContainer.addView(popupList);
			deptPopup = new PopupWindow(popupContainer, screenWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The background drawable together with outside-touchable and focusable lets a touch
			// outside the popup dismiss it, which then reaches SchedulePopupDismissListener.
			deptPopup.setBackgroundDrawable(new BitmapDrawable());
			deptPopup.setOutsideTouchable(true);
			deptPopup.setFocusable(true);
			deptPopup.setOnDismissListener(new SchedulePopupDismissListener(this));
			popupList.setOnItemClickListener(new ScheduleRecordClickListener(this));
		}
		popupAdapter = new ScheduleDeptAdapter(this, this, deptSchedules,
				new String[] { "OpName", "LevName", "DeptName" }, new int[] {
						R.id.register_schedule_name, R.id.register_schedule_lev,
						R.id.register_schedule_desc });
		// The list gets height listH so it fills the gap opened between the halves; when rows
		// exceed maxListHeight the list scrolls.
		popupList.getLayoutParams().height = listH;
		popupList.setAdapter(popupAdapter);
		// The container carries the upper grid as its default tag and the negated scroll offset
		// under R.string.app_name for code that reads them later.
		popupContainer.setTag(grid);
		popupContainer.setTag(R.string.app_name, -scrollOffset);
		expanded = !expanded;
	}

	/**
	 * 未登录时提示并跳转到登录页面
	 */
	static boolean checkLogin(ScheduleActivity activity) {
		boolean loggedIn;
		// Returns false after a toast and opening the login screen with From=BOOK when no user is
		// logged in, so a caller should stop its booking step on false.
		if (!activity.app.isLoggedIn()) {
			AlertDialogs.showToast(activity, "请先登录！");
			Intent intent = new Intent(activity, UserLoginActivity.class);
			intent.putExtra("From", "BOOK");
			activity.startActivity(intent);
			loggedIn = false;
		} else {
			loggedIn = true;
		}
		return loggedIn;
	}

	/**
	 * 收起部门排班列表
	 */
	protected final void perform() {
		// Reverses with the slideStart and slideEnd left by the last showDeptPopup, so it only
		// makes sense after an expand; rows stay split between the grids until the next expand
		// moves them.
		listAnimation = AnimationUtil.slideBack(slideStart);
		contentAnimation = AnimationUtil.slideBack(slideEnd);

		listAnimation.setFillAfter(true);
		contentAnimation.setFillAfter(true);
		contentAnimation.setAnimationListener(collapseListener);

		frontGrid.startAnimation(listAnimation);
		bottomLayout.startAnimation(contentAnimation);

		if (selectedCell != null) {
			selectedCell.setSelected(false);
		}
		expanded = !expanded;
	}

	/**
	 * 页面初始化方法
	 */
	@Override
	protected final void initView(Bundle savedInstanceState, boolean fromCache) {
		// The base class always gets fromCache as false, whatever value was passed in.
		super.initView(savedInstanceState, false);
		activity = getParent();
	}

	// 处理线程任务处理的线程句柄
	protected Handler messageHandler = new ScheduleHandler(this);
	// 刷新排班数据的任务
	protected Runnable refreshTask = new ScheduleRefreshTask(this);

	/**
	 * 填充格子数据
	 * 
	 * @param objs
	 */
	protected final void fillCellMap(Object objs) {
		// First the header row, keyed by the day before bizDate, gets the five column titles; then
		// seven day rows get only a date item and a weekday item.
		cellMap.clear();
		HashMap map = new HashMap();
		ScheduleItem si = null;
		Calendar calendar = Calendar.getInstance(Locale.CHINESE);
		calendar.setTime(bizDate);
		calendar.add(Calendar.DATE, -1);
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
		String date = formatter.format(calendar.getTime());
		si = new ScheduleItem(this, "日期", (char) 0);
		map.put(ScheduleActivity.periodKeys[0], si);
		si = new ScheduleItem(this, "星期", (char) 0);
		map.put(ScheduleActivity.periodKeys[1], si);
		si = new ScheduleItem(this, "上午", (char) 0);
		map.put(ScheduleActivity.periodKeys[2], si);
		si = new ScheduleItem(this, "下午", (char) 0);
		map.put(ScheduleActivity.periodKeys[3], si);
		si = new ScheduleItem(this, "夜间", (char) 0);
		map.put(ScheduleActivity.periodKeys[4], si);
		cellMap.put(date, map);

		// Seven days starting at bizDate, because the calendar began one day back. Example:
		// bizDate 03-10 gives the header key 03-09 and day keys 03-10 to 03-16.
		for (int i = 0; i < 7; i++) {
			calendar.add(Calendar.DATE, 1);
			date = formatter.format(calendar.getTime());
			map = new HashMap();
			si = new ScheduleItem(this, date);
			map.put(ScheduleActivity.periodKeys[0], si);
			si = new ScheduleItem(this, CommonConfig.getWeekdayName(calendar
					.getTimeInMillis()));
			map.put(ScheduleActivity.periodKeys[1], si);
			cellMap.put(date, map);
		}

		// Each WorkSchedule row is filed under its BizDate formatted MM-dd and its PeriodName;
		// rows whose date is not in the map are dropped, and several rows for one cell collect in
		// the same item's list.
		if (objs != null) {
			ServerResponse sr = ((ServerResponse) objs);
			if (sr != null) {
				if (sr.getResultCount() != 0) {
					JSONObject obj = null;
					JSONArray array = sr.getDataRows("WorkSchedule");
					int cnt = array.length();
					for (int j = 0; j < cnt; j++) {
						obj = array.optJSONObject(j);
						String period, date1 = DateUtil.formatDateTime(
								DateUtil.parseJsonDate(obj
										.optString("BizDate")), "MM-dd");
						period = obj.optString("PeriodName");
						if (cellMap.containsKey(date1)) {
							HashMap ht = (HashMap) cellMap.get(date1);
							si = null;
							if (ht.containsKey(period)) {
								si = (ScheduleItem) ht.get(period);
							} else {
								si = new ScheduleItem(this);
							}
							si.setType("Image");
							si.getList().put(obj);
							ht.put(period, si);
							cellMap.put(date1, ht);
						}
					}
				}
			}
		}

		// The first loop left the calendar at bizDate + 6; going back 7 returns to the header
		// date, and the k == 0 step adds nothing, so all eight rows are visited.
		calendar.add(Calendar.DATE, -7);
		String date2;
		for (int k = 0; k <= 7; k++) {
			calendar.add(Calendar.DATE, k == 0 ? 0 : 1);
			date2 = formatter.format(calendar.getTime());
			for (int m = 0; m < ScheduleActivity.periodKeys.length; m++) {
				String period = ScheduleActivity.periodKeys[m];
				HashMap ht2 = (HashMap) cellMap.get(date2);
				View textBox = contentLayout.findViewWithTag(date2 + period);
				// A day row has no item for a period without server rows; that view is left as
				// loadData built it.
				ScheduleItem item = (ScheduleItem) ht2.get(period);
				if (item != null) {
					// A cell with at least one server row shows pic_schedule when getFirstStatus
					// gives 1 and the expired image for any other status, and is locked so it gets
					// the selector and cellClickListener below.
					if (item.getList().length() > 0) {
						int s = getFirstStatus(item.getList());
						item.setType("Image");
						item.setPosition((s == 1) ? R.drawable.pic_schedule
								: R.drawable.pic_schedule_expired);
						item.putAttribute("Period", period);
						item.putAttribute("Date", date2);
						item.lock();
					}
					// 处理显示
					if ("Text".equals(item.getType())) {
						TextView txtView = (TextView) textBox;
						txtView.setText(item.getValue());
						txtView.setTextColor(item.getColor());
						txtView.getPaint().setFakeBoldText(item.enabled);
					} else if ("Image".equals(item.getType())) {
						ImageView imgView = (ImageView) textBox;
						imgView.setImageResource(item.getPosition());
					}

					if (item.locked) {
						textBox.setBackgroundResource(ThemeUtil.getDrawableId(
								this, "schedule_cell_selector"));
						textBox.setOnClickListener(cellClickListener);
					}
					// Replacing the date+period tag with the item makes the item reachable from
					// the view.
					textBox.setTag(item);
				}
			}
		}
	}

	/**
	 * 页面数据初始化方法
	 */
	@Override
	protected final void initViews() {

		fullWidthParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Sizes are converted from dip once here and used by both loadData and showDeptPopup.
		cellSpacing = ThemeUtil.dipToPx(this, 1.0f);
		cellHeight = ThemeUtil.dipToPx(this, 50.0f);
		topOffset = ThemeUtil.dipToPx(this, 80.0f);
		maxListHeight = ThemeUtil.dipToPx(this, 400.0f);
		gridRows = new View[7];

		bookingEnabled = app.getSettings().checkPhoneMenu("Booking");

		cellMap = new HashMap();
		netRequester = DataLoader.getInstance(app);
		intentExtras = getIntent().getExtras();
		doctorCode = intentExtras.getString("DoctorCode");
		deptCode = intentExtras.getString("DeptCode");
		// 根据传过来的类型，判断作为请求参数的是医生代码还是科室代码。
		startDateText = intentExtras.getString("StartDate");
		serviceType = intentExtras.getString("Type");
		requestCode = serviceType.startsWith("1") ? doctorCode : deptCode;
		// bizDate anchors both the grid's dates and the requested date range.
		bizDate = DateUtil.parseDate(startDateText);
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * 页面数据加载方法
	 */
	@Override
	protected final void loadData() {

		/* 初始化布局 */
		View view = inflater.inflate(ThemeUtil.getLayoutId(this,
				"schedule_page"), null);
		addContentView(view);

		// These views belong to the inflated schedule_page layout, so they are looked up after
		// addContentView.
		backGrid = (LinearLayout) findViewById(R.id.schedule_grid2);
		contentLayout = (RelativeLayout) findViewById(R.id.schedule_content);
		frontGrid = (LinearLayout) findViewById(R.id.schedule_grid1);
		bottomLayout = (RelativeLayout) findViewById(R.id.schedule_content2);

		TextView tipLbl = (TextView) findViewById(R.id.schedule_tip_lbl);
		// Characters 11 to 18 of this tip spell schedule and are replaced below by the 30 x 30 px
		// schedule icon.
		SpannableStringBuilder spannableString = new SpannableStringBuilder(
				"提示：可以直接点击表中schedule，就诊预约！");
		Drawable d = getResources().getDrawable(R.drawable.pic_schedule);
		// 指定了图片显示大小，要不不显示图片
		d.setBounds(0, 0, 30, 30);
		// 通过ImageSpan设置图标
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		// 用ImageSpan替换schedule
		spannableString.setSpan(span, 11, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tipLbl.setText(spannableString);

		// 总内间距
		int interval = frontGrid.getPaddingLeft()
				+ frontGrid.getPaddingRight();
		// 动态计算每个格子宽度（总宽-总内间距-总外边距）/5
		int cellWidth = (screenWidth - interval - cellSpacing * 4) / 5;

		
		// Example: width 720, padding 20 and spacing 2 give (720 - 20 - 8) / 5 = 138 px per cell.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				cellWidth, cellHeight);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Starts one day before bizDate so row 0 is the header, matching the keys fillCellMap
		// uses.
		Calendar calendar = Calendar.getInstance(Locale.CHINESE);
		calendar.setTime(bizDate);
		calendar.add(Calendar.DATE, -1);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");

		// 表头背景颜色
		int timeBgColor = Color.rgb(211, 255, 147);
		// 日期背景颜色
		int dateBgColor = Color.rgb(255, 255, 185);
		// 循环构建格子
		for (int i = 0; i <= 7; i++) {
			// 时间叠加
			calendar.add(Calendar.DATE, i == 0 ? 0 : 1);
			// 时间转字符串，形如：MM-dd
			String date = simpleDateFormat.format(calendar.getTime());
			// 背景颜色初始化
			int bgColor = (i == 0) ? timeBgColor : dateBgColor;
			LinearLayout row = new LinearLayout(this);
			params.leftMargin = 0;
			params.topMargin = 0;

			// 循环时间表行
			for (int j = 0; j < 5; j++) {
				View itemView = inflater.inflate(R.layout.regist_item, null);
				LinearLayout ct = (LinearLayout) itemView.findViewById(R.id.regist_schedule_ly);
				View textBox;
				
				// 初始化元素TextView或ImageView
				if (i != 0 && j >= 2) {
					textBox = new ImageView(this);
					((ImageView) textBox)
							.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				} else {
					textBox = new TextView(this);
					((TextView) textBox).setTextSize(16);
					((TextView) textBox).setGravity(Gravity.CENTER);
				}
				ct.addView(textBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

				// 设置Tag标签，
				// 也就是每个schedule的日期+上午、下午
				textBox.setTag(date + periodKeys[j]);
				// app_key holds the day row index, -1 for the header, which onScheduleLoaded
				// passes to showDeptPopup; app_key2 holds the cell's progress view.
				textBox.setTag(R.string.app_key, i - 1);
				textBox.setTag(R.string.app_key2,
						itemView.findViewById(R.id.regist_schedule_prog));

				itemView.setBackgroundColor(bgColor);
				itemView.setLayoutParams(params);
				row.addView(itemView);

				params.topMargin = cellSpacing;
				params.leftMargin = cellSpacing;
			}
			// The header row goes into frontGrid but not into gridRows.
			if (i > 0)
				gridRows[i - 1] = row;
			frontGrid.addView(row);
		}

		showProgress("排班数据加载中...");

		// 加载排班数据
		String strSend = "{";

		// ToDate is bizDate + 7; fillCellMap drops any returned row whose date is not one of the
		// grid's days.
		strSend += "\"getWorkSchedule\":{" + "\"Type\":\"" + serviceType
				+ "\",\"Code\":\""
				+ (serviceType.startsWith("1") ? doctorCode : deptCode)
				+ "\",\"FromDate\":\"" + DateUtil.formatDate(bizDate)
				+ "\",\"ToDate\":\"" + DateUtil.formatDate(ThemeUtil.addDays(bizDate, 7))
				+ "\"}";

		strSend += "}";

		// This request (id 20) and requestDeptSchedule's request (id 21) share successCallback and
		// errorCallback.
		netRequester.sendRequest(20, "CommonSvr", strSend,
				successCallback, errorCallback, true);
	}

	protected final void requestDeptSchedule(String date, String period,
			JSONArray ja) {
		// A null or empty list for the cell means nothing to expand, so an alert is sent to
		// messageHandler as message 2 instead of a request.
		if (ja != null && ja.length() > 0) {
			if (loadingView != null && !loadingView.isShown()) {
				loadingView.setVisibility(View.VISIBLE);
			}

			// 加载排班数据
			String strSend = "{";

			strSend += "\"getWorkScheduleDept\":{" + "\"Code\":\""
					+ requestCode + "\",\"Type\":\"" + serviceType
					+ "\",\"Period\":\"" + period + "\",\"BizDate\":\"" + date
					+ "\"}";

			strSend += "}";
			requesting = true;
			netRequester.sendRequest(21,
					"CommonSvr", strSend, successCallback, errorCallback, true);
		} else {
			messageHandler.obtainMessage(2, new ErrorInfo("医生排班发生错乱！", MessageType.ALERT)).sendToTarget();
		}
	}

	/**
	 * 打开医生排班界面
	 */
	protected final void openScheduleNew(JSONObject obj) {
		Bundle bundle = new Bundle();

		// BizDate is copied as a long from this screen's own extras, not taken from the tapped
		// row.
		bundle.putLong("BizDate", intentExtras.getLong("BizDate"));
		bundle.putString("Period", obj.optString("Period"));
		bundle.putString("PeriodName", obj.optString("PeriodName"));
		bundle.putString("DeptCode", obj.optString("Dept"));
		bundle.putString("DoctorCode", obj.optString("Doctor"));
		bundle.putString("RequestType", obj.optString("Type"));
		bundle.putString("Name", obj.optString("OpName"));
		bundle.putString("DeptName", obj.optString("DeptName"));
		bundle.putString("RegistTitle", obj.optString("LevName"));
		bundle.putString("Price", obj.optString("Price"));

		Intent i = new Intent(this, ScheduleNewActivity.class);
		i.putExtras(bundle);
		// Request code 1 lets this activity receive the booking screen's result.
		startActivityForResult(i, 1);
		getParent().overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	/**
	 * 设置加载数据完成,隐藏loadingView
	 */
	protected final void hideLoading() {
		if (loadingView != null && loadingView.isShown()) {
			loadingView.setVisibility(View.GONE);
		}
		// Cleared after hiding, so later calls do nothing until a new loadingView is assigned.
		loadingView = null;
	}

	public final boolean isBusy() {
		return requesting || bookingPending;
	}

	@Override
	protected void onPause() {
		hideProgress();
		super.onPause();
	}

	protected final void onScheduleLoaded(Object objs) {
		// Reset first, so a response without rows leaves an empty list instead of the previous
		// cell's rows.
		deptSchedules = new JSONArray();
		if (objs != null) {
			ServerResponse response = ((ServerResponse) objs);
			if (response != null && response.getResultCount() > 0) {
				deptSchedules = response.getDataRows("WorkScheduleDept");
				// The popup opens only when a cell is selected, using its app_key tag as the row
				// index.
				if (selectedCell != null) {
					showDeptPopup(((Integer) selectedCell
							.getTag(R.string.app_key)).intValue());
				}
			}
			hideLoading();
		} else {
			// A null response leaves deptSchedules empty, keeps loadingView visible and sends an
			// alert as message 2.
			messageHandler.obtainMessage(2,
					new ErrorInfo("未找到部门排班数据,请联系管理员!",
							MessageType.ALERT)).sendToTarget();
		}
	}

	// 列表项点击
	View.OnClickListener listItemClickListener = new ScheduleItemDetailClickListener(this);
	
	/**
	 * Created on the first expand by showDeptPopup and reused on later ones.
	 */
	protected LinearLayout popupContainer = null;
	protected ListView popupList = null;
	protected JsonAdapter popupAdapter = null;

}
