/*
 * Click handler that closes the chart screen by finishing its activity.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class PatExamineChartCloseListener implements View.OnClickListener {
	
	final PatExamineChartActivity activity;
	
	PatExamineChartCloseListener(PatExamineChartActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
