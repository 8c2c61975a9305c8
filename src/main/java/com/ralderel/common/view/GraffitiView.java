package com.ralderel.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Finger drawing pad (signatures, image notes). Strokes are kept as paths on their own layer above
 * an optional background picture, which is scaled down to fit the view.
 */
public class GraffitiView extends View {
	/** Pen of the next stroke. */
	protected Paint paint;
	/** Finished strokes and the pen each was drawn with. */
	protected final List<Path> paths = new ArrayList<Path>();
	protected final List<Paint> paints = new ArrayList<Paint>();
	private Path currentPath;
	private float lastX, lastY;
	/** Stroke layer, as large as the view. */
	protected Bitmap layer;
	protected Canvas layerCanvas;
	private Bitmap background;
	/** The picture given to setBitmap, brought back by restore after a clear. */
	private Bitmap original;

	public GraffitiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(6.0f);
	}

	public void setPenWidth(float width) {
		paint.setStrokeWidth(width);
	}

	/** Shows bitmap under the strokes; restore brings it back after a clear. */
	public void setBitmap(Bitmap bitmap) {
		background = bitmap;
		original = bitmap;
		invalidate();
	}

	/** Removes all strokes and the background picture. */
	public void clear() {
		paths.clear();
		paints.clear();
		background = null;
		redrawLayer();
	}

	/** Shows the picture last given to setBitmap again. */
	public void restore() {
		background = original;
		invalidate();
	}

	/** True when there are neither strokes nor a background picture. */
	public boolean isEmpty() {
		return paths.isEmpty() && background == null;
	}

	/**
	 * The pad as a bitmap of the view's size: the strokes on white, with the background picture
	 * under them when withBackground is true. Null while the view has no size.
	 */
	public Bitmap getBitmap(boolean withBackground) {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		if (withBackground) {
			drawBackground(canvas);
		}
		ensureLayer();
		canvas.drawBitmap(layer, 0, 0, null);
		return result;
	}

	private void drawBackground(Canvas canvas) {
		if (background == null || background.isRecycled()) {
			return;
		}
		// Pictures larger than the view are scaled down to fit, keeping their shape.
		float scale = Math.min(1.0f, Math.min((float) getWidth() / background.getWidth(),
				(float) getHeight() / background.getHeight()));
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		canvas.drawBitmap(background, matrix, null);
	}

	protected final void ensureLayer() {
		int w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
		if (layer == null || layer.getWidth() != w || layer.getHeight() != h) {
			layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			layerCanvas = new Canvas(layer);
			for (int i = 0; i < paths.size(); i++) {
				layerCanvas.drawPath(paths.get(i), paints.get(i));
			}
		}
	}

	/** Draws the stroke layer again from the kept strokes. */
	protected final void redrawLayer() {
		ensureLayer();
		layer.eraseColor(Color.TRANSPARENT);
		for (int i = 0; i < paths.size(); i++) {
			layerCanvas.drawPath(paths.get(i), paints.get(i));
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ensureLayer();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBackground(canvas);
		ensureLayer();
		canvas.drawBitmap(layer, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currentPath = new Path();
			currentPath.moveTo(x, y);
			// A tap alone leaves a dot.
			currentPath.lineTo(x + 0.1f, y);
			paths.add(currentPath);
			paints.add(new Paint(paint));
			break;
		case MotionEvent.ACTION_MOVE:
			if (currentPath != null) {
				currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (currentPath != null) {
				currentPath.lineTo(x, y);
				currentPath = null;
			}
			break;
		default:
			return false;
		}
		lastX = x;
		lastY = y;
		redrawLayer();
		return true;
	}
}
