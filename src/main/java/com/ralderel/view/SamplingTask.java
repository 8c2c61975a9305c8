package com.ralderel.view;

import java.util.TimerTask;

/**
 * While the screen records: collects the samples from the camera, redraws the curve and the rate
 * every tick, and tells the screen's handler the rate (arg1).
 */
final class SamplingTask extends TimerTask {
	final HeartRateScreenView view;

	SamplingTask(HeartRateScreenView view) {
		this.view = view;
		view.cameraHelper.listener = this;
	}

	final void onResult(HeartSample sample) {
		synchronized (view.points) {
			view.addPoint(sample);
		}
	}

	@Override
	public final void run() {
		synchronized (view.points) {
			view.rebuildPath();
		}
		HeartRateScreenView.drawScreen(view);
		view.postInvalidate();
		if (view.handler != null) {
			view.handler.obtainMessage(0, view.cameraHelper.heartRate, 0).sendToTarget();
		}
	}
}
