/*
 * TextView whose touch handling, when fixTouchEnabled is set, reports an event as handled only if
 * the consumed flag is raised during super's handling, rather than returning TextView's own
 * answer.
 */
package com.ralderel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class TextViewFixTouchConsume extends TextView {

	public static View.OnTouchListener defaultTouchListener = new LinkTouchListener();
	boolean consumed;
	boolean fixTouchEnabled = true;

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reset before each event so that a flag left from an earlier event cannot leak into this
		// result.
		consumed = false;
		boolean consume = super.onTouchEvent(event);
		// when enabled, report the touch as handled only if the consumed flag was set during handling
		return fixTouchEnabled ? consumed : consume;
	}

}
