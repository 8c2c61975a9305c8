package com.ralderel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button whose bound value is its text.
 */
public class ValButton extends Button implements TextBindable {

	public ValButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setValue(String value) {
		setText(value);
	}
}
