package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;
import com.ralderel.pitcqflzx.R;

/**
 * 推荐科室首页按钮点击事件
 */
final class DiseRCDeptHomeClickListener implements View.OnClickListener {
	final DiseRCDeptActivity activity;

	DiseRCDeptHomeClickListener(DiseRCDeptActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, HospMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
