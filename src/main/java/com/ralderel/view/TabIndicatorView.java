package com.ralderel.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.ralderel.util.ThemeUtil;

/**
 * The header of one tab: its title, centred.
 */
public class TabIndicatorView extends TextView {

    public TabIndicatorView(Context context, String title) {
        super(context);
        int padding = ThemeUtil.dipToPx(context, 8);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setPadding(padding, padding, padding, padding);
        setText(title);
    }
}
