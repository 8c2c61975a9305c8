package com.ralderel.common.chart;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The view of a TrendChart: a touch (on release) selects the chart point nearest to it.
 */
public class TrendChartView extends org.achartengine.a_2 {
	private final TrendChart	trendChart;

	public TrendChartView(Context context, TrendChart chart) {
		super(context, chart);
		trendChart = chart;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			trendChart.touch(event.getX(), event.getY());
		}
		return true;
	}
}
