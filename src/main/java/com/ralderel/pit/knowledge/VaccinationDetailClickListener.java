/*
 * Closes the vaccination detail screen through the activity's exitActivity whenever the view this
 * listener is set on is tapped.
 */
package com.ralderel.pit.knowledge;

import android.view.View;

/**
 * 点击事件
 * 
 *
 */
final class VaccinationDetailClickListener implements View.OnClickListener {

	final VaccinationDetailActivity activity;

	VaccinationDetailClickListener(VaccinationDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 退出
		activity.exitActivity();
	}

}
