package com.ralderel.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Picture viewer: drag with one finger, pinch with two, and zoom, flip and rotate by call. The
 * image is placed through a matrix.
 */
public class SeeImgView extends ImageView {
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;

	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private Bitmap bitmap;
	private int touchMode;
	private float startX, startY, startDistance, midX, midY;
	/** How many pixels of the image stay inside the view when it is dragged. */
	private float moveRange;
	private boolean placed;

	public SeeImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void initImage() {
		setScaleType(ScaleType.MATRIX);
		matrix.reset();
		setImageMatrix(matrix);
	}

	public final void initMoveRange() {
		moveRange = Math.min(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels) / 4f;
	}

	public final void initTouchMode() {
		touchMode = NONE;
	}

	public final void setImage(Bitmap bm) {
		bitmap = bm;
		setImageBitmap(bm);
		placed = false;
		restoreImage();
	}

	private float viewWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	private float viewHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	/** Scales the image down so that it fits the view, centred. */
	public final void shrink() {
		if (bitmap == null) {
			return;
		}
		float scale = Math.min(viewWidth() / bitmap.getWidth(), viewHeight() / bitmap.getHeight());
		placeCentered(Math.min(scale, 1.0f));
	}

	/** Scales the image to fill the view as far as its shape allows, centred. */
	public final void fitToScreen() {
		if (bitmap == null) {
			return;
		}
		placeCentered(Math.min(viewWidth() / bitmap.getWidth(), viewHeight() / bitmap.getHeight()));
	}

	/** Original size, centred. */
	public final void restoreImage() {
		placeCentered(1.0f);
	}

	private void placeCentered(float scale) {
		matrix.reset();
		if (bitmap != null) {
			matrix.postScale(scale, scale);
			matrix.postTranslate((viewWidth() - bitmap.getWidth() * scale) / 2,
					(viewHeight() - bitmap.getHeight() * scale) / 2);
		}
		setImageMatrix(matrix);
	}

	/** Once the view has its real size the image is centred again. */
	public final void handleFocusChange() {
		if (!placed && getWidth() > 0) {
			placed = true;
			if (bitmap != null && (bitmap.getWidth() > getWidth() || bitmap.getHeight() > getHeight())) {
				shrink();
			} else {
				restoreImage();
			}
		}
	}

	public final void zoom(float factor) {
		matrix.postScale(factor, factor, viewWidth() / 2, viewHeight() / 2);
		setImageMatrix(matrix);
	}

	public final void flipHorizontal() {
		matrix.postScale(-1, 1, viewWidth() / 2, viewHeight() / 2);
		setImageMatrix(matrix);
	}

	public final void flipVertical() {
		matrix.postScale(1, -1, viewWidth() / 2, viewHeight() / 2);
		setImageMatrix(matrix);
	}

	public final void rotate(float degrees) {
		matrix.postRotate(degrees, viewWidth() / 2, viewHeight() / 2);
		setImageMatrix(matrix);
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Moves (one finger) or scales (two fingers) the image; true when the event was used. */
	public final boolean handleTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startX = event.getX();
			startY = event.getY();
			touchMode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			if (startDistance > 10f) {
				savedMatrix.set(matrix);
				midX = (event.getX(0) + event.getX(1)) / 2;
				midY = (event.getY(0) + event.getY(1)) / 2;
				touchMode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
				keepInRange();
			} else if (touchMode == ZOOM && event.getPointerCount() > 1) {
				float scale = distance(event) / startDistance;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, midX, midY);
			}
			setImageMatrix(matrix);
			break;
		default:
			return false;
		}
		return true;
	}

	/** Keeps at least moveRange pixels of the image inside the view on each axis. */
	private void keepInRange() {
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(rect);
		float keepX = Math.min(moveRange, rect.width()), keepY = Math.min(moveRange, rect.height());
		float dx = 0, dy = 0;
		if (rect.right < keepX) {
			dx = keepX - rect.right;
		} else if (rect.left > viewWidth() - keepX) {
			dx = viewWidth() - keepX - rect.left;
		}
		if (rect.bottom < keepY) {
			dy = keepY - rect.bottom;
		} else if (rect.top > viewHeight() - keepY) {
			dy = viewHeight() - keepY - rect.top;
		}
		matrix.postTranslate(dx, dy);
	}
}
