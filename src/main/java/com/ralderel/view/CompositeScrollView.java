package com.ralderel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling page of the home and list screens; the grids and lists inside it show all their rows
 * (SlideGridView, SlideListView), so this view does all the scrolling.
 */
public class CompositeScrollView extends ScrollView {

    public CompositeScrollView(Context context) {
        super(context);
    }

    public CompositeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
