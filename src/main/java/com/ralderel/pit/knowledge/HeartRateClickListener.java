package com.ralderel.pit.knowledge;

import android.view.View;

/**
 * 心率测试按钮：手电筒按钮切换灯光，测量按钮切换电源
 */
final class HeartRateClickListener implements View.OnClickListener {
	final HeartRateActivity activity;

	HeartRateClickListener(HeartRateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v == activity.lightButton) {
			activity.switchLight();
		} else if (v == activity.powerButton) {
			activity.switchPower();
		}
	}
}
