/*
 * Raises the chart renderer's zoom rate by 0.2 on each click and zooms the chart view in.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class PatExamineChartZoomInListener implements View.OnClickListener {
	
	final PatExamineChartActivity activity;
	
	PatExamineChartZoomInListener(PatExamineChartActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if(activity.renderer != null){
			
			// For example, a rate of 1.0 becomes 1.2. Without a renderer nothing happens, and
			// without a view only the rate changes.
			activity.renderer.setZoomRate(activity.renderer.getZoomRate()+0.2f);
			if(activity.chartView != null)
				activity.chartView.zoomIn();
		}
		
	}

}
