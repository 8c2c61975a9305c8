package com.ralderel.view;

/**
 * Turns a red level's distance from the mean into the points the screen draws: a flat step for 0,
 * otherwise a peak of that height (scaled) and back to the middle line.
 */
final class ResultFactory {
	private static final int STEP = 4;
	private static final int SCALE = 3;
	final CameraHelper helper;

	ResultFactory(CameraHelper helper) {
		this.helper = helper;
	}

	final HeartSample create(int value) {
		HeartSample result = new HeartSample(0, 0);
		float middle = helper.view.height / 2;
		if (value == 0) {
			result.samples.add(new HeartSample(middle, STEP));
		} else {
			result.samples.add(new HeartSample(middle - value * SCALE, STEP));
			result.samples.add(new HeartSample(middle, STEP));
		}
		return result;
	}
}
