package com.ralderel.pit.knowledge;

import android.view.View;

/**
 * 心率测试返回按钮：关闭界面
 */
final class HeartRateBackClickListener implements View.OnClickListener {
	final HeartRateActivity activity;

	HeartRateBackClickListener(HeartRateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
