/*
 * Shows a bitmap with clickable hotspots that a user can pan and zoom. loadImage parses the data
 * file into a tree of DataRecords, decodes the picture and fits it to the view. imageMatrix holds
 * the current pan and zoom: one finger drags, two fingers pinch-zoom between minScale and
 * maxScale, and savedMatrix keeps a snapshot taken when each gesture starts. A quick tap is mapped
 * back to image coordinates, tested against the hotspot areas, and the matching record is sent to
 * a Handler. After a release, correctPosition posts a LineMoveRunnable that moves the image back
 * in bounds.
 */
package com.ralderel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.ralderel.ui.DataRecord;
import com.ralderel.ui.HitArea;
import com.ralderel.util.AppLog;
import com.ralderel.util.XmlParser;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HotClickView extends View {

	Bitmap sourceBitmap = null;

	int viewWidth = 0;

	int viewHeight = 0;

	private int imageWidth = 0;

	private int imageHeight = 0;

	private RectF hitRect = new RectF();

	/**
	 * The image-to-view transform: onDraw draws through it, and hit-testing removes its
	 * translation and scale.
	 */
	Matrix imageMatrix;

	private boolean scaleEnabled = true;

	private boolean clickEnabled = true;

	protected boolean autoAlign = true;

	private boolean multiTouchEnabled = true;

	protected Handler messageHandler = new TranslateHandler(this);

	private DataRecord hotspot;

	private Map hotspotInfoMap;

	private Map hotspotMap;

	private Set selectedKeys;

	private PointF downPoint;

	private PointF lastPoint;

	/**
	 * Snapshot taken when a gesture starts; drags and pinches rebuild from it, so movement is
	 * measured from the press rather than added up per event.
	 */
	private Matrix savedMatrix;

	private boolean pinching;

	private float[] matrixValues;

	private float oldDistance;

	private float minScale;

	private float maxScale;

	private Handler clickListenerHandler;

	/**
	 * The "what" code for click messages; setClickListenerHandler sets it to 100.
	 */
	private int clickMessage = -1;

	private long downTime;

	protected boolean locked;

	/**
	 * Fit mode used by fitImage: 1 fits the width, 2 fits the height, 3 takes the smaller of the
	 * two. loadImage sets it to 1.
	 */
	private short state = 0;

	public HotClickView(Context context) {
		super(context);
		init();
	}

	public HotClickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public HotClickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		hotspotInfoMap = new HashMap();
		hotspotMap = new HashMap();
		selectedKeys = new LinkedHashSet();
		downPoint = new PointF();
		lastPoint = new PointF();
		savedMatrix = new Matrix();
		imageMatrix = new Matrix();
		matrixValues = new float[9];
		maxScale = 4.0f;
		minScale = 1.0f;
		this.getViewTreeObserver().addOnGlobalLayoutListener(new HotClickLayoutListener(this));
	}

	/**
	 * Works out where the image should come to rest. An axis smaller than the view is centered. An
	 * axis larger than the view is snapped so no gap shows, using the finger's travel since the
	 * press to pick the direction. For example, with view height 800 and scaled height 1000, a
	 * downward drag that leaves the top at 50 gives y 0, and an upward drag that leaves it at -300
	 * gives -200.
	 */
	private void correctPosition(MotionEvent aEvent) {
		float zoom = getScale();
		float[] pos = getTranslation();
		float newWidth = imageWidth * zoom;
		float newHeight = imageHeight * zoom;
		boolean alterPos = false;
		float[] newPos = { pos[0], pos[1] };

		if (newHeight <= viewHeight) {
			newPos[1] = (viewHeight - newHeight) / 2f;
			alterPos = true;
		}
		if (newWidth <= viewWidth) {
			newPos[0] = (viewWidth - newWidth) / 2f;
			alterPos = true;
		}
		if (newHeight > viewHeight) {
			float dt = aEvent.getY() - downPoint.y;
			if (dt > 0f) {
				if (pos[1] > 0f) {
					newPos[1] = 0f;
					alterPos = true;
				}
			} else if (dt < 0f) {
				if (pos[1] < viewHeight - newHeight) {
					newPos[1] = viewHeight - newHeight;
					alterPos = true;
				}
			}
		}
		if (newWidth > viewWidth) {
			float dl = aEvent.getX() - downPoint.x;
			if (dl > 0f) {
				if (pos[0] > 0f) {
					newPos[0] = 0f;
					alterPos = true;
				}
			} else if (dl < 0f) {
				if (pos[0] < viewWidth - newWidth) {
					newPos[0] = viewWidth - newWidth;
					alterPos = true;
				}
			}
		}
		if (alterPos) {
			// The runnable gets both the start and end positions and is posted with no delay.
			messageHandler.postDelayed(new LineMoveRunnable(this, pos[0], pos[1], newPos[0], newPos[1]), 0);
		}
	}

	/**
	 * Indexes the record tree by name, recursively. Every record goes into hotspotMap, but only
	 * records whose createArea returns non-null go into hotspotInfoMap and can be hit-tested. A
	 * later record with the same name replaces the earlier one.
	 */
	private void registerHotspot(DataRecord record) {
		if (record != null) {
			String id = record.getName();
			HitArea info = record.createArea();
			hotspotMap.put(id, record);
			if (info != null) {
				hotspotInfoMap.put(id, info);
			}
			for (DataRecord child : (List<DataRecord>) record.getItems()) {
				registerHotspot(child);
			}
		}
	}

	/**
	 * Reads the scale from MSCALE_X and falls back to MSKEW_X when that is zero, as with a
	 * 90-degree rotation; it returns the absolute value.
	 */
	private float getScale() {
		imageMatrix.getValues(matrixValues);
		float scaleX = matrixValues[Matrix.MSCALE_X];
		float zoom = (scaleX == 0f) ? matrixValues[Matrix.MSKEW_X] : scaleX;
		return Math.abs(zoom);
	}

	/**
	 * Distance between pointers 0 and 1, so the event must carry at least two pointers.
	 */
	private static float spacing(MotionEvent event) {
		float offsetX = event.getX(0) - event.getX(1);
		float offsetY = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(offsetX * offsetX + offsetY * offsetY);
	}

	private float[] getTranslation() {
		imageMatrix.getValues(matrixValues);
		return new float[] { matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y] };
	}

	/**
	 * Centers the image at its unscaled size, with integer division; for example, a 481 px view
	 * and a 200 px image give 140. Does nothing until the view size is known.
	 */
	protected final void centerImage(Bitmap bitmap) {
		if (bitmap != null && viewHeight != 0 && viewWidth != 0) {
			imageMatrix.setTranslate((viewWidth - imageWidth) / 2, (viewHeight - imageHeight) / 2);
		}
	}

	public final void setClickListenerHandler(Handler handler) {
		this.clickListenerHandler = handler;
		clickMessage = 100;
	}

	/**
	 * Clears every piece of gesture, hotspot and matrix state first, so each call starts fresh. If
	 * the picture fails to decode, sourceBitmap stays null, which stops touch handling and leaves
	 * the view blank.
	 */
	public final void loadImage(String dat, String picPath) {
		state = 0;
		hotspotMap.clear();
		hotspotInfoMap.clear();
		selectedKeys.clear();
		downPoint.x = 0;
		downPoint.y = 0;
		lastPoint.x = 0;
		lastPoint.y = 0;
		savedMatrix.reset();
		minScale = 1.0f;
		maxScale = 4.0f;
		imageMatrix.reset();
		
		for (int i = 0; i < matrixValues.length; i++) {
			matrixValues[i] = 0f;
		}
		state |= 1;

		hotspot = XmlParser.getInstance().parseFile(dat);
		sourceBitmap = BitmapFactory.decodeFile(picPath);
		try {
			if (sourceBitmap != null) {
				imageHeight = sourceBitmap.getHeight();
				imageWidth = sourceBitmap.getWidth();
			}
			// The order matters: centering sets a translation, and fitImage then scales about the
			// view center, so the image stays centered.
			centerImage(sourceBitmap);
			fitImage(sourceBitmap);
			registerHotspot(hotspot);
			this.invalidate();
		} catch (Exception e) {
			AppLog.logException(e);
		}
	}

	/**
	 * Sets minScale from the fit mode and applies it; in state 1, a 1080 px wide view over a 540
	 * px wide image gives 2.0. The same value becomes the lower bound for pinch-zoom.
	 */
	protected final void fitImage(Bitmap bitmap) {
		if (bitmap != null && this.viewHeight != 0 && this.viewWidth != 0) {
			float fitScale = minScale;
			float scaleY = minScale;
			if (state == 1 || state == 3) {
				fitScale = viewWidth * 1f / imageWidth;
				minScale = fitScale;
			}
			if (state == 2 || state == 3) {
				scaleY = viewHeight * 1f / imageHeight;
				minScale = scaleY;
			}

			if (state == 3) {
				minScale = Math.min(fitScale, scaleY);
			}
			imageMatrix.postScale(minScale, minScale, viewWidth / 2, viewHeight / 2);
		}
	}

	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
		if (sourceBitmap != null) {
			canvas.drawBitmap(sourceBitmap, imageMatrix, null);
		} else {
			AppLog.logDebug("mSourceBitmap is null !");
		}
	}

	/**
	 * Steps in order: record the press, handle a one-finger drag or tap, handle a two-finger
	 * pinch, then correct the position on release. Touches are ignored while no bitmap is loaded
	 * or while locked.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		float newDistance;
		boolean result = super.onTouchEvent(event);
		if (sourceBitmap == null) {
			return result;
		}
		if (locked) {
			return result;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The press time and point serve as the origin for the drag offset, the tap duration
			// and correctPosition's direction.
			downTime = System.currentTimeMillis();
			downPoint.set(event.getX(), event.getY());
		}

		if (event.getPointerCount() == 1) {
			if (scaleEnabled) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix.set(imageMatrix);
					break;
				case MotionEvent.ACTION_MOVE:
					// pinching is set from a second finger's press until the final release.
					// Skipping here keeps a one-finger move after a pinch from reapplying a drag
					// to the snapshot taken before the pinch.
					if (!pinching) {
						imageMatrix.set(savedMatrix);
						float newX = event.getX() - downPoint.x;
						float newY = event.getY() - downPoint.y;
						imageMatrix.postTranslate(newX, newY);
						invalidate();
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					pinching = false;
					break;
				}
				result = true;
			}

			if (clickEnabled) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					long timeCost = System.currentTimeMillis() - downTime;
					// A tap is any release less than 100 ms after the press; how far the finger
					// moved is not considered.
					if (!locked && clickListenerHandler != null && timeCost < 100L) {
						// 做点击处理
						selectedKeys.clear();

						float[] pos = getTranslation();
						float scale = getScale();
						for (String key : (Set<String>) hotspotInfoMap.keySet()) {
							HitArea area = (HitArea) hotspotInfoMap.get(key);
							// Maps the touch back to unscaled image coordinates; for example,
							// touch x 500 with translation 100 and scale 2 gives image x 200. Only
							// the first area that matches, in HashMap order, is kept.
							if (area.contains(hitRect, (event.getX() - pos[0]) / scale, (event.getY() - pos[1]) / scale)) {
								selectedKeys.add(key);
								break;
							}
						}
						if (!selectedKeys.isEmpty()) {
							for (String key : (Set<String>) selectedKeys) {
								DataRecord data = (DataRecord) hotspotMap.get(key);
								// The handler receives the hotspot's DataRecord as obj, with what
								// set to clickMessage.
								clickListenerHandler.obtainMessage(clickMessage, data).sendToTarget();
								break;
							}
						}
					}
					break;
				}
				result = true;
			}
		} else if (event.getPointerCount() == 2) {
			if (multiTouchEnabled) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_UP:
					if (event.getPointerCount() == 0) {
						correctPosition(event);
					}
					break;
				// 两个指头按下，记录两指的距离
				case MotionEvent.ACTION_POINTER_DOWN:
					pinching = true;
					oldDistance = spacing(event);
					// Fingers closer than 10 px do not refresh the snapshot; moves under 10 px are
					// ignored below as well.
					if (oldDistance > 10f) {
						savedMatrix.set(imageMatrix);
					}
					break;
				// 移动指头
				case MotionEvent.ACTION_MOVE:
					newDistance = spacing(event);
					if (newDistance > 10f) {
						// The zoom factor is the finger spacing divided by the spacing at the
						// press. It is applied to the snapshot and clamped so the final scale
						// stays between minScale and maxScale; for example, a base of 1.0 with a
						// factor of 5 and a maxScale of 4 becomes a factor of 4.
						float scale = newDistance / oldDistance;
						imageMatrix.set(savedMatrix);
						imageMatrix.getValues(matrixValues);
						float origin = Math.abs(matrixValues[Matrix.MSCALE_X]) + Math.abs(matrixValues[Matrix.MSKEW_X]);
						float newScale = origin * scale;
						if (newScale < minScale) {
							scale = minScale / origin;
						} else if (newScale > maxScale) {
							scale = maxScale / origin;
						}
						// The zoom pivots on the view center, not on the fingers.
						imageMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
						invalidate();
					}
					break;
				}
				result = true;
			}
		}

		// On every release, the image is moved back in bounds.
		if (autoAlign) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				correctPosition(event);
				break;
			}
			result = true;
		}

		return result;
	}

}
