/*
 * Makes ClickableSpans inside a TextView respond to touch. It maps the touch point to a character
 * offset and fires the first span found there when the finger lifts. It returns true for both down
 * and up over a link, which consumes the gesture, and false otherwise.
 */
package com.ralderel.common.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class LinkTouchListener implements View.OnTouchListener {
	LinkTouchListener() {}
	
	@Override
	public final boolean onTouch(View view, MotionEvent action) {
		TextView widget = (TextView)view;
		CharSequence text = widget.getText();
		Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);
		TextView widget2 = (TextView)view;
		int act = action.getAction();

		// 抬起或点击动作
		if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_DOWN) {
			int x = (int)action.getX();
			int y = (int)action.getY();
			// Converts view coordinates to layout coordinates: a touch at x=50 with 12 px of total
			// left padding and scrollX 0 gives x=38.
			x = x - widget2.getTotalPaddingLeft();
			y = y - widget2.getTotalPaddingTop();
			x = x + widget2.getScrollX();
			y = y + widget2.getScrollY();

			// 获取该处的相关数据
			Layout layout = widget2.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
			ClickableSpan currentSpan;
			// 如果找到该可触发的链接时
			if (link.length != 0) {
				// 如果是抬起动作，那么触发点击事件
				if (act == MotionEvent.ACTION_UP) {
					currentSpan = link[0];
					currentSpan.onClick(widget2);
				}
				return true;
			}
		}
		return false;
	}
}
