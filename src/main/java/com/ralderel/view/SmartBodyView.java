/*
 * ImageView that loads named body regions from resources and maps each one to a list of codes.
 * When a Handler is set, every touch sends the codes of the first region that contains the touch
 * point.
 */
package com.ralderel.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SmartBodyView extends ImageView {

	private Map regionMap;

	private Set selectedRegions;

	private Handler clickHandler;

	Context context;

	public SmartBodyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SmartBodyView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	// Converts a dip value to whole pixels for the given context.
	static float dipToPx(Context context, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, density 1.5 and
		// 11 dip give 16.5 + 0.5, which is 17.
		return (int) (context.getResources().getDisplayMetrics().density * dip + 0.5F);
	}

	private void init() {
		regionMap = new HashMap();
		selectedRegions = new HashSet();
	}

	/**
	 * Each entry in the given string array names two further array resources: an int array of the
	 * region's coordinates, and a string array with the same name plus a "_code" suffix. If either
	 * is missing, getIdentifier returns 0 and the lookup throws. A duplicate name replaces the
	 * earlier region.
	 */
	public final void loadRegions(int resourceId) {
		regionMap.clear();
		selectedRegions.clear();

		String[] values = context.getResources().getStringArray(resourceId);

		if (values != null) {
			for (String value : values) {
				int id = context.getResources().getIdentifier(value, "array", context.getPackageName());
				int[] coords = context.getResources().getIntArray(id);

				id = context.getResources().getIdentifier(value + "_code", "array", context.getPackageName());
				String[] codes = context.getResources().getStringArray(id);

				BodyRegion region = new BodyRegion(this, codes, coords);
				regionMap.put(value, region);
			}
		}
	}

	public final void setClickHandler(Handler handler) {
		this.clickHandler = handler;
	}

	/**
	 * Hit-tests on every touch action, not just taps, so one gesture can send several messages. At
	 * most one region matches per event, and it is sent with what 0 and its codes as obj. The
	 * event is still passed on to ImageView.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (clickHandler != null) {
			selectedRegions.clear();
			for (String key : (Set<String>) regionMap.keySet()) {
				BodyRegion region = (BodyRegion) regionMap.get(key);
				if (region.getArea().contains(event.getX(), event.getY())) {
					selectedRegions.add(key);
					break;
				}
			}

			if (!selectedRegions.isEmpty()) {
				for (String key : (Set<String>) selectedRegions) {
					BodyRegion region = (BodyRegion) regionMap.get(key);
					clickHandler.obtainMessage(0, region.getNames()).sendToTarget();
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
