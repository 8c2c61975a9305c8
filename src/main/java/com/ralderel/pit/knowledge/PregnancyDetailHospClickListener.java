/*
 * Brings the hospital main screen back to the front when the summary bar is tapped, with a
 * left-in, right-out slide.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;
import com.ralderel.pitcqflzx.R;

/**
 * 摘要区医院导航条点击事件
 * 
 *
 */
final class PregnancyDetailHospClickListener implements
		View.OnClickListener {

	final PregnancyDetailActivity activity;

	PregnancyDetailHospClickListener(PregnancyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, HospMainActivity.class);
		// CLEAR_TOP closes activities stacked above an existing hospital main screen rather than
		// stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

}
