/*
 * Wraps an AlertDialog around a layout holding start and end date pickers, time pickers and second
 * pickers, and reports the chosen instant or range to a PickerCallback. The constructor uses
 * reflection to reach the spinner columns inside the platform pickers, so that the day, month,
 * minute and hour columns can be shown, hidden or given a new range. Callers choose a layout with
 * setDate, setDateRange, setTime or setDateTime and then call show. confirmSelection reads every
 * picker it needs into one shared Calendar, checks the bounds and calls onPicked. In mode "Q" the
 * month column holds quarter indexes.
 */
package com.ralderel.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.picker.AlertDialogs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择对话框
 */
public final class DateTimePickerDialog {
	public Object tag;
	/**
	 * Set to "Q" for quarter mode; any other value, including null, gives plain months.
	 */
	protected String mode;
	
	final PickerCallback callback;
	Context context;
	AlertDialog dialog;
	DatePicker datePicker;
	TimePicker timePicker;
	DatePicker rangeEndDatePicker;
	TimePicker rangeEndTimePicker;
	boolean showSeconds;
	/**
	 * Bounds in epoch milliseconds, minDate/maxDate for the start and rangeMinDate/rangeMaxDate
	 * for the end; confirmSelection skips any bound of 0 or less.
	 */
	Long minDate;
	Long maxDate;
	Long rangeMinDate;
	Long rangeMaxDate;
	/**
	 * Shared scratch calendar that initDatePicker, initTimePicker and confirmSelection all
	 * overwrite, so any field the current step does not set keeps its previous value.
	 */
	Calendar calendar = Calendar.getInstance(Locale.CHINA);
	/**
	 * 0 until a setter runs, 1 for a single instant, 2 for a start/end range; only 2 makes
	 * confirmSelection read and check the end pickers.
	 */
	int pickMode = 0;
	boolean showTime;
	/**
	 * datePicker控件的日选择器
	 */
	private View dayPicker;
	/**
	 * datePicker控件的月（季）选择器
	 */
	View monthPicker;
	/**
	 * 秒
	 */
	TimePicker secondPicker;
	private View minutePicker;
	private View rangeDayPicker;
	View rangeMonthPicker;
	TimePicker rangeEndSecondPicker;
	private View rangeMinutePicker;
	private View spacerView;
	private View timeRow;
	/**
	 * Set only when the month column has a public setRange(int, int, String[]); in that case
	 * rangeOffset is 1 and the three min/max/displayed-values methods stay null.
	 */
	Method setRangeMethod;
	/**
	 * 月
	 */
	private String[] shortMonths;
	String[] quarterNames;
	private Method setDisplayedValuesMethod;
	private Method setMinValueMethod;
	private Method setMaxValueMethod;
	private TextView rangeLabel;
	private boolean buttonsInitialized;
	private boolean showTodayButton;
	/**
	 * Lowest value used by the month column: 1 on the setRange path, otherwise the column's
	 * getMinValue at construction. setPickerRange adds it to both bounds.
	 */
	private int rangeOffset = 0;
	
	/**
	 * A single instance that every init call attaches, so both date pickers report their changes
	 * to it.
	 */
	private DatePicker.OnDateChangedListener dateChangedListener = new DateChangedListener(this);
	
	public DateTimePickerDialog(Context context, PickerCallback callback) {
		// 设置变量
		this.context = context;
		this.callback = callback;
		
		minDate = 0L;
		maxDate = 0L;
		rangeMinDate = 0L;
		rangeMaxDate = 0L;
		showSeconds = false;
		
		View dpv = LayoutInflater.from(context).inflate(LayoutIds.dateTimePicker, null);
		// The neutral button acts as OK and the negative as cancel. The positive button gets an
		// empty caption here; show relabels it and shows or hides it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setTitle("请选择范围")
			.setIcon(CommonConfig.getLogoDrawable(context))
			.setView(dpv)
			.setNeutralButton("确定", new OkClickListener(this))
			.setNegativeButton("取消", new CancelClickListener(this))
			.setPositiveButton("", new PositiveClickListener(this));
		
		dialog = builder.create();
		// Touches outside the dialog do not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		
		// 初始化版面
		datePicker = (DatePicker)dpv.findViewById(ViewIds.startDatePicker);	
		timePicker = (TimePicker)dpv.findViewById(ViewIds.startTimePicker);
		rangeEndDatePicker = (DatePicker)dpv.findViewById(ViewIds.endDatePicker);
		rangeEndTimePicker = (TimePicker)dpv.findViewById(ViewIds.endTimePicker);
		secondPicker = (TimePicker)dpv.findViewById(ViewIds.startSecondPicker);
		rangeEndSecondPicker = (TimePicker)dpv.findViewById(ViewIds.endSecondPicker);
		rangeLabel = (TextView)dpv.findViewById(ViewIds.rangeLabel);
		
		// 其他初始化
		timePicker.setIs24HourView(true);
		rangeEndTimePicker.setIs24HourView(true);
		secondPicker.setIs24HourView(true);
		rangeEndSecondPicker.setIs24HourView(true);
		timeRow = dpv.findViewById(ViewIds.timeRow);
		spacerView = dpv.findViewById(ViewIds.spacer);
		shortMonths = new DateFormatSymbols().getShortMonths();
		// Locales whose short month names start with "1" (numbered months) get null, so the month
		// column keeps its own numeric labels.
		if(shortMonths[0].startsWith("1")) {
			shortMonths = null;
		}
		quarterNames = new String[] { "1季", "2季", "3季", "4季" };
		
		// The inner spinner field names differ between platform versions; since Android 5 they sit
		// in the picker's delegate (spinner mode). If none match, those views stay null, and the
		// show*Views methods dereference them.
		try {
			// 初始化datepicker各组件
			Field[] fs = spinnerHolder(datePicker).getClass().getDeclaredFields();
			for(Field f : fs) {
				String name = f.getName();
				// 日选择器
				if(name.equals("mDayPicker") || name.equals("mDaySpinner") || name.equals("mDayWheel")) {
					f.setAccessible(true);
					dayPicker = (View)f.get(spinnerHolder(datePicker));
					rangeDayPicker = (View)f.get(spinnerHolder(rangeEndDatePicker));
				// 月选择器
				} else if(name.equals("mMonthPicker") || name.equals("mMonthSpinner") || name.equals("mMonthWheel")) {
					f.setAccessible(true);
					monthPicker = (View)f.get(spinnerHolder(datePicker));
					rangeMonthPicker = (View)f.get(spinnerHolder(rangeEndDatePicker));
				}
			}
			
			// 初始化timepicker各组件
			Field[] tfs = spinnerHolder(timePicker).getClass().getDeclaredFields();
			for(Field f : tfs) {
				String name = f.getName();
				// 分选择器
				if(name.equals("mMinutePicker") || name.equals("mMinuteSpinner") || name.equals("mMinuteWheel")) {
					f.setAccessible(true);
					minutePicker = (View)f.get(spinnerHolder(timePicker));
					rangeMinutePicker = (View)f.get(spinnerHolder(rangeEndTimePicker));
				} else if(name.equals("mHourPicker") || name.equals("mHourSpinner") || name.equals("mHourWheel")) {
					f.setAccessible(true);
					// The hour columns of both second pickers are hidden, so each one shows only a
					// minute column, which carries seconds.
					View v = (View)f.get(spinnerHolder(secondPicker));
					v.setVisibility(TimePicker.GONE);
					v = (View)f.get(spinnerHolder(rangeEndSecondPicker));
					v.setVisibility(TimePicker.GONE);
				}
			}
		} catch (SecurityException e) {
			Log.d("RaldeRel", e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.d("RaldeRel", e.getMessage());
		} catch (IllegalAccessException e) {
			Log.d("RaldeRel", e.getMessage());
		}
		
		if(monthPicker != null) {
			monthPicker.measure(0, 0);
			// Widens the month column by 20%, but only when the result exceeds 100 px. A measured
			// 90 px becomes 108 and is applied; 80 px gives 96 and is left as it was.
			int width = (int)Math.round(monthPicker.getMeasuredWidth() * 1.2);
			if(width > 100) {
				monthPicker.getLayoutParams().width = width;
				if(rangeMonthPicker != null) {
					rangeMonthPicker.getLayoutParams().width = width;
				}
			}
		}
		
		// 通过反射获取设置月选择器取值范围的方法
		try {
			// If monthPicker is null or has no setRange, the exception is swallowed and the
			// min/max path below is tried.
			setRangeMethod = monthPicker.getClass().getMethod("setRange", int.class, int.class, String[].class);
			setRangeMethod.setAccessible(true);
			rangeOffset = 1;
		} catch(Exception e) {
			// nothing to do
		}
		if(setRangeMethod == null) {
			try {
				setMaxValueMethod = monthPicker.getClass().getMethod("setMaxValue", int.class);
				setMaxValueMethod.setAccessible(true);
			} catch(Exception e) {
				// nothing to do
			}
			try {
				setMinValueMethod = monthPicker.getClass().getMethod("setMinValue", int.class);
				setMinValueMethod.setAccessible(true);
				Method m = monthPicker.getClass().getMethod("getMinValue");
				m.setAccessible(true);
				// rangeOffset takes the column's current minimum, so later ranges start from the
				// same base.
				rangeOffset = (Integer)(m.invoke(monthPicker));
			} catch(Exception e) {
				e.printStackTrace();
			}
			try {
				setDisplayedValuesMethod = monthPicker.getClass().getMethod("setDisplayedValues", String[].class);
				setDisplayedValuesMethod.setAccessible(true);
			} catch(Exception e) {
				// nothing to do
			}
		}
	}
	
	/**
	 * The object holding a picker's spinner fields: its delegate (mDelegate) where there is one,
	 * otherwise the picker itself.
	 */
	private static Object spinnerHolder(View picker) {
		// Looks up a field named mDelegate on the picker's own class. Any failure, or a null
		// delegate, falls back to the picker itself.
		try {
			Field f = picker.getClass().getDeclaredField("mDelegate");
			f.setAccessible(true);
			Object delegate = f.get(picker);
			return delegate != null ? delegate : picker;
		} catch (Exception e) {
			return picker;
		}
	}
	
	/**
	 * 设置月选择器的取值范围及显示值
	 */
	final void setPickerRange(View monthPicker, int count, String[] displayedValues) {
		try {
			if(setRangeMethod != null) {
				// Sets the minimum, maximum and labels in one call; with rangeOffset 1 and count 4
				// the range is 1 to 4.
				setRangeMethod.invoke(monthPicker, rangeOffset, count - 1 + rangeOffset, displayedValues);
			} else {
				if(setDisplayedValuesMethod != null) {
					// The labels are cleared before the bounds change and set again after both
					// bounds are in place. For example, going to quarters with offset 0 ends with
					// 0 to 3 labelled by quarterNames.
					setDisplayedValuesMethod.invoke(monthPicker, new Object[] { null });
				}
				if(setMaxValueMethod != null) {
					setMaxValueMethod.invoke(monthPicker, count - 1 + rangeOffset);
				}
				if(setMinValueMethod != null) {
					setMinValueMethod.invoke(monthPicker, rangeOffset);
				}
				if(setDisplayedValuesMethod != null) {
					setDisplayedValuesMethod.invoke(monthPicker, new Object[] { displayedValues });
				}
			}
		} catch (Exception e) {
			// Failures are logged and not rethrown.
			e.printStackTrace();
			Log.d("RaldeRel", "setPikcerRange Error:" + e.getLocalizedMessage());
		}
	}
	
	/**
	 * 初始化日期控件
	 * @param picker
	 * @param millis
	 */
	private void initDatePicker(DatePicker picker, Long millis) {
		// Calendar months and DatePicker months both start at 0. init also attaches
		// dateChangedListener.
		calendar.setTimeInMillis(millis);
		picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), dateChangedListener);
	}
	
	/**
	 * 初始化时间控件
	 * @param picker
	 * @param millis
	 */
	private void initTimePicker(TimePicker picker, Long millis) {
		calendar.setTimeInMillis(millis);
		picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		// Seconds go into the minute column of the matching second picker; no other picker gets
		// seconds.
		if (picker == timePicker) {
			secondPicker.setCurrentMinute(calendar.get(Calendar.SECOND));
		} else if (picker == rangeEndTimePicker) {
			rangeEndSecondPicker.setCurrentMinute(calendar.get(Calendar.SECOND));
		}
	}
	
	/**
	 * 检查所选日期是否在允许范围内，在范围内时回调选择结果
	 * @return 选择有效时返回true
	 */
	final boolean confirmSelection() {
		// Clearing focus commits any value still being typed into a column before it is read.
		if(datePicker.hasFocus()) {
			datePicker.clearFocus();
		}
		calendar.set(Calendar.YEAR, datePicker.getYear());
		calendar.set(Calendar.MONTH, datePicker.getMonth());
		calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
		// Without showTime, the hour, minute and second keep the calendar's previous values.
		if(showTime) {
			if(timePicker.hasFocus()) {
				timePicker.clearFocus();
			}
			calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour().intValue());
			calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute().intValue());
			if(showSeconds) {
				if(secondPicker.hasFocus()) {
					secondPicker.clearFocus();
				}
				calendar.set(Calendar.SECOND, secondPicker.getCurrentMinute().intValue());
			}
		}
		// 季度模式下月选择器的值为季度序号
		if("Q".equals(mode)) {
			// Here the month column holds a quarter index: index 2 becomes month 6, which is July
			// because Calendar months start at 0.
			calendar.set(Calendar.MONTH, datePicker.getMonth() * 3);
		}
		// getTime takes a snapshot of the start, because the same calendar is reused for the end
		// below.
		Date start = calendar.getTime();
		Date end;
		if(pickMode == 2) {
			if(rangeEndDatePicker.hasFocus()) {
				rangeEndDatePicker.clearFocus();
			}
			calendar.set(Calendar.YEAR, rangeEndDatePicker.getYear());
			calendar.set(Calendar.MONTH, rangeEndDatePicker.getMonth());
			calendar.set(Calendar.DAY_OF_MONTH, rangeEndDatePicker.getDayOfMonth());
			if(showTime) {
				if(rangeEndTimePicker.hasFocus()) {
					rangeEndTimePicker.clearFocus();
				}
				calendar.set(Calendar.HOUR_OF_DAY, rangeEndTimePicker.getCurrentHour().intValue());
				calendar.set(Calendar.MINUTE, rangeEndTimePicker.getCurrentMinute().intValue());
				if(showSeconds) {
					if(rangeEndSecondPicker.hasFocus()) {
						rangeEndSecondPicker.clearFocus();
					}
					calendar.set(Calendar.SECOND, rangeEndSecondPicker.getCurrentMinute().intValue());
				}
			}
			if("Q".equals(mode)) {
				calendar.set(Calendar.MONTH, rangeEndDatePicker.getMonth() * 3);
			}
			end = calendar.getTime();
		} else {
			// For a single pick the end is the start, so onPicked receives the same Date twice.
			end = start;
		}
		long startMillis = start.getTime();
		long endMillis = end.getTime();
		boolean inRange;
		// Checks in this order: the start against minDate/maxDate; then, for ranges, that the
		// start is not after the end, and the end against rangeMinDate/rangeMaxDate.
		if(minDate > 0L && startMillis < minDate) {
			inRange = false;
		} else if(maxDate > 0L && startMillis > maxDate) {
			inRange = false;
		} else if(pickMode == 2) {
			if(startMillis > endMillis) {
				inRange = false;
			} else if(rangeMinDate > 0L && endMillis < rangeMinDate) {
				inRange = false;
			} else if(rangeMaxDate > 0L && endMillis > rangeMaxDate) {
				inRange = false;
			} else {
				inRange = true;
			}
		} else {
			inRange = true;
		}
		if(!inRange) {
			// After the hint, the picker dialog is shown again so the user can correct the choice;
			// false reports that nothing was picked.
			AlertDialogs.createHintDialog(context, "选择的日期不在范围内，请重新选择！").show();
			dialog.show();
			return false;
		}
		callback.onPicked(this, start, end);
		return true;
	}
	
	/**
	 * 显示日期相关控件
	 */
	private void showDateViews() {
		dayPicker.setVisibility(DatePicker.VISIBLE);
		monthPicker.setVisibility(DatePicker.VISIBLE);
		rangeDayPicker.setVisibility(DatePicker.VISIBLE);
		rangeMonthPicker.setVisibility(DatePicker.VISIBLE);
		// In quarter mode this resets both month columns to 12 entries. setDate and setDateRange
		// narrow them to quarters after init, DateChangedListener on a later date change.
		if ("Q".equals(mode)) {
			setPickerRange(monthPicker, 12, shortMonths);
			setPickerRange(rangeMonthPicker, 12, shortMonths);
		}
	}
	
	/**
	 * 季度模式下将月份转换为季度序号并缩小月选择器范围
	 */
	private void narrowToQuarter(DatePicker picker, View column) {
		if ("Q".equals(mode)) {
			// Re-inits on day 1 with the month turned into a quarter index, so May (month 4)
			// becomes index 1, then limits the column to four quarter labels.
			picker.init(picker.getYear(), picker.getMonth() / 3, 1, dateChangedListener);
			setPickerRange(column, 4, quarterNames);
		}
	}
	
	/**
	 * 显示时间相关控件
	 */
	private void showTimeViews() {
		// The second pickers are shown only when showSeconds was set before this call.
		minutePicker.setVisibility(TimePicker.VISIBLE);
		rangeMinutePicker.setVisibility(TimePicker.VISIBLE);
		if(showSeconds) {
			secondPicker.setVisibility(TimePicker.VISIBLE);
			rangeEndSecondPicker.setVisibility(TimePicker.VISIBLE);
		} else {
			secondPicker.setVisibility(TimePicker.GONE);
			rangeEndSecondPicker.setVisibility(TimePicker.GONE);
		}
	}
	
	/**
	 * 获取日期时间对话框
	 * @return
	 */
	public final AlertDialog getDialog() {
		return dialog;
	}
	
	/**
	 * 设置日期时间选择范围
	 * @param start
	 * @param end
	 */
	public final void setRangeMillis(long start, long end) {
		// 初始化控件
		initDatePicker(datePicker, start);
		initTimePicker(timePicker, start);
		initDatePicker(rangeEndDatePicker, end);
		initTimePicker(rangeEndTimePicker, end);

		// Turns each picker's month into its quarter index (month 11 becomes 3), but does not
		// re-range the month columns or change pickMode.
		if("Q".equals(mode)) {
			datePicker.init(datePicker.getYear(), datePicker.getMonth() / 3, 1, dateChangedListener);
			rangeEndDatePicker.init(rangeEndDatePicker.getYear(), rangeEndDatePicker.getMonth() / 3, 1, dateChangedListener);
		}
	}
	
	/**
	 * 设置日期
	 * @param millis 毫秒时间
	 */
	public final void setDate(Long millis) {
		// showDateViews runs first, so the month is written into a twelve-entry column before
		// narrowToQuarter converts it.
		showDateViews();
		pickMode = 1;
		showTime = false;
		initDatePicker(datePicker, millis);
		narrowToQuarter(datePicker, monthPicker);
		
		datePicker.setVisibility(DatePicker.VISIBLE);
		timeRow.setVisibility(View.GONE);
		rangeLabel.setVisibility(View.GONE);
		rangeEndDatePicker.setVisibility(View.GONE);
		spacerView.setVisibility(View.GONE);
		
		dialog.setTitle("请选择日期");
	}
	
	/**
	 * 设置日期选择范围
	 * @param start 毫秒时间
	 * @param end 毫秒时间
	 */
	public final void setDateRange(Long start, Long end) {
		showDateViews();
		pickMode = 2;
		showTime = false;
		initDatePicker(datePicker, start);
		initDatePicker(rangeEndDatePicker, end);
		narrowToQuarter(datePicker, monthPicker);
		narrowToQuarter(rangeEndDatePicker, rangeMonthPicker);
		
		datePicker.setVisibility(DatePicker.VISIBLE);
		timeRow.setVisibility(View.GONE);
		rangeLabel.setVisibility(View.VISIBLE);
		rangeEndDatePicker.setVisibility(View.VISIBLE);
		spacerView.setVisibility(View.GONE);
		
		dialog.setTitle("请选择范围");
	}
	
	/**
	 * 设置日期
	 * @param date 日期
	 */
	public final void setDate(Date date) {
		// A null date throws NullPointerException.
		setDate(date.getTime());
	}
	
	/**
	 * 设置是否显示秒
	 * @param showSeconds 当值为TRUE时，显示秒
	 */
	public final void setShowSeconds(boolean showSeconds) {
		// Read by showTimeViews and confirmSelection, so set it before setTime or setDateTime.
		this.showSeconds = showSeconds;
	}
	
	/**
	 * 显示日期时间对话框
	 */
	public final void show() {
		// 因为在对话框还未显示时，使用dialog.getButton()方法为空指针
		// 所以在对话框显示之后才来设置事件处理
		dialog.show();
		
		// 只在首次显示时设置按钮
		if(!buttonsInitialized) {
			// The flag keeps later calls to show from attaching new listeners to the same buttons.
			buttonsInitialized = true;
			
			// The positive button, created with an empty caption, becomes the "当前" button and is
			// visible only when showTodayButton is set.
			Button neutralBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			if(neutralBtn != null) {
				neutralBtn.setText("当前");
				neutralBtn.setVisibility(showTodayButton ? View.VISIBLE : View.GONE);
				neutralBtn.setOnClickListener(new TodayClickListener(this));
			}
			// Setting the Button's own listener after show replaces AlertDialog's handler, which
			// would otherwise dismiss the dialog on every click. The OkClickListener given to the
			// builder is then no longer called for this button.
			dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new NegativeClickListener(this));
		}
	}
	
	/**
	 * 设置时间
	 * @param millis 毫秒时间
	 */
	public final void setTime(Long millis) {
		// Only the time columns are set up here; the date picker is hidden, but confirmSelection
		// still reads its current date.
		showTimeViews();
		pickMode = 1;
		showTime = true;
		initTimePicker(timePicker, millis);
		
		datePicker.setVisibility(DatePicker.GONE);
		timeRow.setVisibility(View.VISIBLE);
		rangeLabel.setVisibility(View.GONE);
		rangeEndDatePicker.setVisibility(View.GONE);
		spacerView.setVisibility(View.GONE);
		
		dialog.setTitle("请选择时间");
	}
	
	/**
	 * 设置日期及时间
	 * @param date
	 */
	public final void setDateTime(Date date) {
		// Only the start pickers are initialized; the end pickers stay hidden because pickMode is
		// 1.
		Long dt = date.getTime();
		
		showDateViews();
		showTimeViews();
		pickMode = 1;
		showTime = true;
		initDatePicker(datePicker, dt);
		initTimePicker(timePicker, dt);

		datePicker.setVisibility(DatePicker.VISIBLE);
		timeRow.setVisibility(View.VISIBLE);
		rangeLabel.setVisibility(View.GONE);
		rangeEndDatePicker.setVisibility(View.GONE);
		spacerView.setVisibility(View.GONE);
		
		dialog.setTitle("请选择时间");
	}
	
	/**
	 * 取消并关闭对话框
	 */
	public final void cancel() {
		// cancel() fires the dialog's OnCancelListener, if one is set, and not the cancel button's
		// callback.
		dialog.cancel();
	}
}
