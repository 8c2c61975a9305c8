/*
 * Caption bar: a vertical LinearLayout that centers a single white TextView over the
 * captionBackground drawable. The text view carries the TagIds.caption tag, so it can be found
 * with findViewWithTag to change the caption later.
 */
package com.ralderel.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.DrawableIds;
import com.ralderel.common.TagIds;

/**
 * 标题标签
 */
public class CenteredTextView extends LinearLayout {
	/**
	 * 构造方法
	 * @param context
	 * @param defaultCaption
	 */
	public CenteredTextView(Context context, String defaultCaption) {
		super(context);
		
		// 添加一个标签
		TextView textView = new TextView(context);
		textView.setText(defaultCaption);
		// The size is read in raw pixels from the dimension resource, so the user's font-scale
		// setting does not enlarge it again.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.captionTextSize));
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setTextColor(Color.WHITE);
		textView.setTag(TagIds.caption);
		// The padding is 10 pixels at the top and bottom, not scaled by screen density.
		textView.setPadding(0, 10, 0, 10);
		textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f));
		
		// 设置布局
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		addView(textView);
		setBackgroundDrawable(getResources().getDrawable(DrawableIds.captionBackground));
	}
}
