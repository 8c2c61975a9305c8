/*
 * Displays a string value transformed by its type: ValShow toggles visibility, Group and
 * RightGroup turn codes 1 to 3 into box-drawing bracket pieces, Date formats JSON or
 * epoch-millisecond dates, and Num reformats numbers through format. The type and format come from
 * styled attributes or the setters, and setValue applies them to each new value.
 */
package com.ralderel.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralderel.common.StyleableIds;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;

import java.util.Date;

/**
 * 将 数字 日期 flag 按特定格式 显示的textView
 * 
 */
public class FmtTextView extends TextView implements TextBindable {

	String format = "";
	String type = "";

	public FmtTextView(Context context) {
		super(context);
	}

	public FmtTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public FmtTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FmtTextView);
		// An absent attribute leaves null, which matches no type, so the text passes through
		// unchanged.
		format = a.getString(0);
		type = a.getString(1);
		final int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			switch (attr) {
			case 0: // format
				format = a.getString(attr);
				break;
			case 1: // type
				type = a.getString(attr);
				break;
			}
		}

		a.recycle();
	}

	public final void setFormat(String format) {
		this.format = format;
	}

	public final void setType(String type) {
		this.type = type;
	}

	@Override
	public final void setValue(String jsonDate) {
		// Null, the empty string and the literal string null all become empty text.
		String msText = (jsonDate == null || "".equals(jsonDate) || "null".equals(jsonDate)) ? "" : jsonDate;
		if ("ValShow".equals(type)) {
			if ("".equals(msText)) {
				setVisibility(INVISIBLE);
			} else {
				// With HideZero, a value of exactly 0 is hidden; 0.0 is not, because the match is
				// on the string.
				if ("HideZero".equals(format) && ("0".equals(msText) || "".equals(msText))) {
					setVisibility(INVISIBLE);
				} else {
					setVisibility(VISIBLE);
				}
			}
		} else if ("Group".equals(type)) {
			// Codes 1, 2 and 3 give the top, middle and bottom pieces of a bracket spanning rows;
			// any other code, null included, shows nothing.
			if ("1".equals(jsonDate)) {
				msText = "┏";
			} else if ("2".equals(jsonDate)) {
				msText = "┃";
			} else if ("3".equals(jsonDate)) {
				msText = "┗";
			} else {
				msText = "";
			}
		} else if ("RightGroup".equals(type)) {
			if ("1".equals(jsonDate)) {
				msText = "┓";
			} else if ("2".equals(jsonDate)) {
				msText = "┃";
			} else if ("3".equals(jsonDate)) {
				msText = "┛";
			} else {
				msText = "";
			}
		} else if ("Date".equals(type)) {
			if (!"".equals(msText)) {
				// Strings starting with /Date( go to the JSON date parser; anything else is read
				// as epoch milliseconds, so non-numeric text throws NumberFormatException here.
				if (jsonDate.startsWith("/Date(")) {
					Date d = DateUtil.parseJsonDate(jsonDate);
					msText = DateUtil.formatDateTime(d, format);
				} else {
					msText = DateUtil.formatDateTime(new Date(Long.parseLong(jsonDate)), format);
				}
			}
		} else if ("Num".equals(type)) {
			// Any parse or format failure falls back to the raw input, so a value like abc is
			// shown as it came.
			try {
				if (!AppUtils.isNullOrEmpty(msText) && !AppUtils.isNullOrEmpty(format)) {
					double d = Double.parseDouble(msText);
					msText = DateUtil.formatDecimal(d, format);
				}
			} catch (Exception e) {
				// keep original value
				msText = jsonDate;
			}
		}

		super.setText(msText);
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
	}
}
