/*
 * Lowers the chart renderer's zoom rate by 0.2 on each click and zooms the chart view out.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class PatExamineChartZoomOutListener implements View.OnClickListener {
	
	final PatExamineChartActivity activity;
	
	PatExamineChartZoomOutListener(PatExamineChartActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if(activity.renderer != null){
			// For example, a rate of 1.0 becomes 0.8. Without a renderer the click does nothing,
			// and without a view only the rate changes.
			activity.renderer.setZoomRate(activity.renderer.getZoomRate()-0.2f);
			if(activity.chartView != null)
				activity.chartView.zoomOut();
		}
	}

}
