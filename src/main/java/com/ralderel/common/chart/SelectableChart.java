package com.ralderel.common.chart;

/**
 * A chart whose points can be selected (highlighted) by their index in the series.
 */
public interface SelectableChart {
	void selectPoint(int index);
}
