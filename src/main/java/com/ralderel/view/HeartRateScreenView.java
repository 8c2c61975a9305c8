/*
 * Shows a camera-based heart-rate waveform. Recording starts the camera preview and a Timer that
 * runs SamplingTask every 100 ms, and samples are kept in a window of 40 entries. rebuildPath
 * turns those entries into a Path, drawScreen renders the grid, the path and the current rate into
 * an off-screen bitmap, and draw only copies that bitmap to the screen. Flash control goes
 * straight to the helper's Camera parameters.
 */
package com.ralderel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class HeartRateScreenView extends View{

	CameraHelper cameraHelper;

	Bitmap bitmap;

	List points;

	Paint paint;

	Timer timer;

	int width;

	int height;

	Handler handler;

	boolean recording;

	boolean flashOn;

	Path path;

	public HeartRateScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HeartRateScreenView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		path = new Path();
		cameraHelper = new CameraHelper(context, this);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		points = new ArrayList();
		paint.setDither(true);
		setKeepScreenOn(true);
		getViewTreeObserver().addOnGlobalLayoutListener(new HeartRateLayoutListener(this));
	}

	// Renders the frame, the waveform and the current rate into the off-screen bitmap.
	static void drawScreen(HeartRateScreenView view) {
		// Draws nothing when the bitmap is missing or recycled, for example after release.
		if (view.bitmap != null && !view.bitmap.isRecycled()) {
			Canvas canvas = new Canvas(view.bitmap);
			canvas.drawColor(0xFF000000);
			view.paint.setColor(0xFFCCCCCC);
			canvas.drawLine(2.0F, view.height / 2, view.width - 2, view.height / 2, view.paint);
			view.paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(2.0F, 2.0F, view.width - 2, view.height - 2, view.paint);
			// This box fills the bottom-left corner, a sixth of the width wide and a fifth of the
			// height tall, and frames the rate text.
			canvas.drawRect(2.0F, view.height - view.height / 5, view.width / 6, view.height - 2, view.paint);
			view.paint.setColor(0xFFFFFFFF);
			view.paint.setStyle(Paint.Style.STROKE);
			view.paint.setStrokeCap(Paint.Cap.ROUND);
			canvas.drawPath(view.path, view.paint);
			view.paint.setStyle(Paint.Style.STROKE);
			view.paint.setColor(0xFFFFFF00);
			view.paint.setTextSize(15.0F);
			view.paint.setTextAlign(Paint.Align.CENTER);
			// The text is centered at width/12, the middle of that corner box, and its baseline
			// sits near 90% of the height, shifted by the font descent.
			canvas.drawText(view.cameraHelper.heartRate + " d/min", view.width / 12 + 1,
					(int) (0.9 * view.height - 1.0 + view.paint.getFontMetrics().descent), view.paint);
		}
	}

	public final CameraHelper getCameraHelper() {
		return cameraHelper;
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Keeps a sliding window of at most 40 entries: when the window is full, the oldest entry
	 * (index 0) is dropped before the new one is added, so a 41st add evicts the first.
	 */
	public final void addPoint(HeartSample aPoint) {
		if (points.size() == 40) {
			points.remove(0);
		}
		points.add(aPoint);
	}

	public final void setFlashOn(boolean flashOn) {
		this.flashOn = flashOn;
		Camera.Parameters p = cameraHelper.camera.getParameters();
		// "torch" keeps the flash lit all the time rather than firing it once.
		p.setFlashMode(flashOn ? "torch" : "off");
		cameraHelper.camera.setParameters(p);
	}

	/**
	 * Starting clears old points, starts the preview and replaces any running timer, so only one
	 * SamplingTask fires, once immediately and then every 100 ms. Stopping halts the preview and
	 * drops the timer.
	 */
	public final void setRecording(boolean aFlag) {
		recording = aFlag;
		if (recording) {
			points.clear();
			cameraHelper.startPreview();
			if (timer != null) {
				timer.cancel();
				points.clear();
			}
			timer = new Timer();
			timer.schedule(new SamplingTask(this), 0, 100);
		} else {
			cameraHelper.stopPreview();
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

	}

	public final boolean isFlashOn() {
		return flashOn;
	}

	public final boolean isRecording() {
		return recording;
	}

	/**
	 * The path starts at the right edge (x = width) with the first sample, then steps left by each
	 * later sample's dx. For example, with width 300 and later dx values of 5 and 5, the points
	 * land at 300, 295 and 290. The first sample's dx is never used.
	 */
	protected final void rebuildPath() {
		path.reset();
		int size = points.size();
		int x = width;
		boolean start = true;

		for (int i = 0; i < size; i++) {
			HeartSample samples = (HeartSample)points.get(i);
			for (HeartSample sample : (List<HeartSample>) samples.samples) {
				if (start) {
					path.moveTo(x, sample.y);
					start = false;
				} else {
					x -= sample.dx;
					path.lineTo(x, sample.y);
				}
			}
		}
	}

	/**
	 * Overrides draw without calling super, so only the off-screen bitmap appears, at the top-left
	 * corner.
	 */
	public void draw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
	}

	/**
	 * Once the bitmap is recycled, draw and drawScreen skip it. The cancelled timer stays in its
	 * field, and a later setRecording(true) cancels it again before scheduling a new one.
	 */
	public final void release() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		if (timer != null) {
			timer.cancel();
		}
		path.reset();
		points.clear();
	}
}
