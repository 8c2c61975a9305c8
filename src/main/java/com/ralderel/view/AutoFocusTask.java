/*
 * Runs on a Timer thread and reports to the listener of the shared CameraHelper. When the last
 * preview frame was under a second ago it sends a result at once. Otherwise it resets the timing
 * state and asks the camera for one more preview frame.
 */
package com.ralderel.view;

import com.ralderel.util.AppLog;

import java.util.TimerTask;

final class AutoFocusTask extends TimerTask {

	final CameraHelper helper;

	AutoFocusTask(CameraHelper camerahelper) {
		super();
		helper = camerahelper;
	}

	@Override
	public final void run() {
		try {
			if (helper.listener == null)
				return;
			// Milliseconds since the last preview request; a value under 1000 means a frame was
			// asked for too recently to ask again.
			helper.elapsed = (int) (System.currentTimeMillis() - helper.lastPreviewTime);
			if (helper.elapsed < 1000) {
				helper.listener.onResult(new ResultFactory(helper).create(0));
				return;
			}
			helper.elapsed = 0;
			// Record this request time before asking, so the next tick measures from here.
			helper.lastPreviewTime = System.currentTimeMillis();
			helper.camera.setOneShotPreviewCallback(new FramePreviewCallback(helper));
		} catch (Exception exception) {
			AppLog.logException(exception);
		}
	}
}
