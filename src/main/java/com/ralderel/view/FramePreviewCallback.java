package com.ralderel.view;

import android.hardware.Camera;

/**
 * Measures the mean red of one preview frame (NV21) and hands the result to the sampler.
 */
final class FramePreviewCallback implements Camera.PreviewCallback {
	final CameraHelper helper;

	FramePreviewCallback(CameraHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		if (helper.listener == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		int red = redAverage(data, size.width, size.height);
		int value = helper.addRedLevel(red, System.currentTimeMillis());
		helper.listener.onResult(new ResultFactory(helper).create(value));
	}

	/** The mean red (0-255) of an NV21 frame. */
	static int redAverage(byte[] yuv, int width, int height) {
		int frameSize = width * height;
		long sum = 0;
		for (int j = 0; j < height; j++) {
			int uvp = frameSize + (j >> 1) * width;
			for (int i = 0; i < width; i++) {
				int y = (0xff & yuv[j * width + i]) - 16;
				if (y < 0) {
					y = 0;
				}
				int v = (0xff & yuv[uvp + (i & ~1)]) - 128;
				int r = 1192 * y + 1634 * v;
				if (r < 0) {
					r = 0;
				} else if (r > 262143) {
					r = 262143;
				}
				sum += r >> 10;
			}
		}
		return (int) (sum / frameSize);
	}
}
