package com.ralderel.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralderel.util.AppLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The camera preview of the heart-rate screen. With a finger on the lens, the redness of the
 * frames rises and falls with the pulse: each frame's red level is compared with the mean of the
 * recent frames, a rise above the mean counts as a beat, and the time between beats gives the rate.
 */
public final class CameraHelper extends SurfaceView implements SurfaceHolder.Callback {
	final HeartRateScreenView view;
	Camera camera;
	/** Takes the samples for the screen while it records. */
	SamplingTask listener;
	/** Milliseconds since the last frame was asked for. */
	int elapsed;
	long lastPreviewTime;
	/** Beats per minute; 0 until two beats were seen. */
	int heartRate;
	private Timer timer;
	private final List<Integer> redLevels = new ArrayList<Integer>();
	private boolean aboveMean;
	private long lastBeatTime;

	CameraHelper(Context context, HeartRateScreenView view) {
		super(context);
		this.view = view;
		getHolder().addCallback(this);
	}

	private void openCamera() {
		if (camera == null) {
			try {
				camera = Camera.open();
				camera.setPreviewDisplay(getHolder());
			} catch (IOException e) {
				AppLog.logException(e);
			} catch (RuntimeException e) {
				AppLog.logException(e);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopPreview();
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/** Starts the preview and asks for a frame from time to time (AutoFocusTask). */
	public final void startPreview() {
		openCamera();
		if (camera != null) {
			camera.startPreview();
		}
		redLevels.clear();
		heartRate = 0;
		lastBeatTime = 0;
		lastPreviewTime = 0;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new AutoFocusTask(this), 0, 100);
	}

	public final void stopPreview() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (camera != null) {
			camera.stopPreview();
		}
	}

	/**
	 * Takes the red level of one frame; returns how far it lies from the mean of the last 10.
	 */
	final synchronized int addRedLevel(int red, long time) {
		redLevels.add(Integer.valueOf(red));
		if (redLevels.size() > 10) {
			redLevels.remove(0);
		}
		int sum = 0;
		for (Integer level : redLevels) {
			sum += level.intValue();
		}
		int mean = sum / redLevels.size();
		boolean above = red > mean;
		if (above && !aboveMean) {
			if (lastBeatTime > 0 && time > lastBeatTime) {
				heartRate = (int) (60000L / (time - lastBeatTime));
			}
			lastBeatTime = time;
		}
		aboveMean = above;
		return red - mean;
	}
}
