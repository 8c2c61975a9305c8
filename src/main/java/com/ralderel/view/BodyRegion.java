/*
 * Pairs a set of region names with a rectangle on the body view, with the bounds given in dip and
 * turned into pixels through SmartBodyView.dipToPx.
 */
package com.ralderel.view;

import android.graphics.RectF;

final class BodyRegion {

	private String names[];
	private RectF area;
	final SmartBodyView bodyView;

	public BodyRegion(SmartBodyView smartbodyview, String regionNames[], int bounds[]) {
		super();
		bodyView = smartbodyview;
		names = regionNames;
		// bounds needs at least four entries, read in RectF order as left, top, right and bottom.
		area = new RectF(SmartBodyView.dipToPx(smartbodyview.context, bounds[0]),
				SmartBodyView.dipToPx(smartbodyview.context, bounds[1]), SmartBodyView.dipToPx(
						smartbodyview.context, bounds[2]), SmartBodyView.dipToPx(
						smartbodyview.context, bounds[3]));
	}

	public final String[] getNames() {
		return names;
	}

	public final RectF getArea() {
		return area;
	}
}
