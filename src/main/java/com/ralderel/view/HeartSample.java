package com.ralderel.view;

import java.util.ArrayList;
import java.util.List;

/**
 * One point of the heart-rate curve (height y, dx pixels right of the point after it), or, as
 * one entry of the screen's list, the points drawn for one sample.
 */
final class HeartSample {
	final List samples = new ArrayList();
	final float y;
	final int dx;

	HeartSample(float y, int dx) {
		this.y = y;
		this.dx = dx;
	}
}
