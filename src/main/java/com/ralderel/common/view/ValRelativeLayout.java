package com.ralderel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * RelativeLayout whose bound value goes to its first TextView child.
 */
public class ValRelativeLayout extends RelativeLayout implements TextBindable {

	public ValRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView findTextChild() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TextView) {
				return (TextView) child;
			}
		}
		return null;
	}

	@Override
	public void setValue(String value) {
		TextView text = findTextChild();
		if (text instanceof TextBindable) {
			((TextBindable) text).setValue(value);
		} else if (text != null) {
			text.setText(value);
		}
	}

	@Override
	public void setTextSize(int unit, float size) {
		TextView text = findTextChild();
		if (text != null) {
			text.setTextSize(unit, size);
		}
	}
}
