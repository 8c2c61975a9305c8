// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView: a plain View that renders its
// BaiduMap without tiles: a background for the map type, the markers and the user's position,
// placed by Web Mercator (256-pixel world at zoom 0) around the map centre. Paused maps keep
// their state but draw nothing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {
	private final BaiduMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean paused;

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(this, options.status);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		invalidate();
	}

	public void onDestroy() {
		map.clear();
	}

	private float[] toScreen(LatLng p) {
		double scale = 256 * Math.pow(2, map.status.zoom) / 360;
		return new float[] { (float) (getWidth() / 2 + (p.longitude - map.status.target.longitude) * scale),
				(float) (getHeight() / 2 - (mercator(p.latitude) - mercator(map.status.target.latitude)) * scale) };
	}

	private static double mercator(double lat) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paused)
			return;
		canvas.drawColor(map.mapType == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(60, 75, 55) : Color.rgb(242, 239, 233));
		List<MarkerOptions> markers;
		synchronized (map) {
			markers = new ArrayList<MarkerOptions>(map.markers);
		}
		Collections.sort(markers, new Comparator<MarkerOptions>() {
			@Override
			public int compare(MarkerOptions a, MarkerOptions b) {
				return Integer.compare(a.zIndex, b.zIndex);
			}
		});
		for (MarkerOptions m : markers)
			drawMarker(canvas, m);
		MyLocationData loc = map.locationData;
		if (map.myLocationEnabled && loc != null) {
			float[] p = toScreen(new LatLng(loc.latitude, loc.longitude));
			paint.setColor(Color.argb(60, 30, 110, 230));
			canvas.drawCircle(p[0], p[1], (float) Math.max(8, loc.accuracy * 256 * Math.pow(2, map.status.zoom) / 40075000), paint);
			paint.setColor(Color.rgb(30, 110, 230));
			canvas.drawCircle(p[0], p[1], 6, paint);
		}
	}

	private void drawMarker(Canvas canvas, MarkerOptions m) {
		float[] p = toScreen(m.position);
		Bitmap icon = m.icon == null ? null : m.icon.getBitmap(getResources());
		if (icon != null) {
			canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), null);
		} else {
			paint.setColor(Color.RED);
			canvas.drawCircle(p[0], p[1], 8, paint);
		}
	}
}
