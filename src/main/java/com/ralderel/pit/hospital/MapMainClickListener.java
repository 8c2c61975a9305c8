/*
 * Dispatches every click on the map screen and its layer popup by view id, acting on the shared
 * MapMainActivity state. Map buttons zoom, toggle traffic, cycle the my-location mode, mark the
 * hospital, or open the nearby and route screens with coordinates in a "PoiLatLng" bundle. The
 * layer button builds the popup on first use and wires its 2D, satellite and close views back to
 * this same listener, which is why those ids are handled here too.
 */
package com.ralderel.pit.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationConfigeration.LocationMode;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;

final class MapMainClickListener implements View.OnClickListener {

	final MapMainActivity mapActivity;

	MapMainClickListener(MapMainActivity mapActivity) {
		this.mapActivity = mapActivity;
	}

	@Override
	public final void onClick(View view) {
		
		switch(view.getId()){
			// The close button and the popup container both just dismiss the popup if it is
			// showing.
			case R.id.map_layyer_btn_close:
			case R.id.map_layyer_ly_container:
				if (mapActivity.layerPopup != null) {
					if (mapActivity.layerPopup.isShowing())
						mapActivity.layerPopup.dismiss();
				}
				break;
			case R.id.map_layyer_ly_2d:
			case R.id.map_layyer_state:
				// One case serves both layer choices; is2d picks which background gets the
				// highlight drawable and which becomes transparent.
				boolean is2d = (R.id.map_layyer_ly_2d == view.getId());
				
				int padding = ThemeUtil .dipToPx(mapActivity, 2);
				
				if (is2d) {
					mapActivity.btn2dBackground.setBackgroundResource(R.drawable.icon_lookaround_mx);
					mapActivity.btnSatelliteBackground.setBackgroundColor(Color.TRANSPARENT);
				} else {
					mapActivity.btn2dBackground.setBackgroundColor(Color.TRANSPARENT);
					mapActivity.btnSatelliteBackground.setBackgroundResource(R.drawable.icon_lookaround_mx);
				}
								
				// A padding of 2 dp is set on both views after the background swap, since a new
				// background can replace a view's padding.
				mapActivity.btn2dBackground.setPadding(padding, padding, padding, padding);
				mapActivity.btnSatelliteBackground.setPadding(padding, padding, padding, padding);
				
				mapActivity.baiduMap.setMapType(is2d ? BaiduMap.MAP_TYPE_NORMAL : BaiduMap.MAP_TYPE_SATELLITE);
				
				break;
			case R.id.map_main_btn_hospital:

				MapStatusUpdate mapZoomUpdate = MapStatusUpdateFactory
						.newLatLng(mapActivity.targetLatLng);
				// A fresh icon is stored in markerIcon so onDestroy can recycle it; clear()
				// removes earlier overlays so only one hospital marker shows.
				mapActivity.markerIcon = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_marka);

				MarkerOptions marker = new MarkerOptions()
						.position(mapActivity.targetLatLng)
						.icon(mapActivity.markerIcon).zIndex(9);

				mapActivity.baiduMap.clear();
				mapActivity.baiduMap.addOverlay(marker);
				mapActivity.baiduMap.animateMapStatus(mapZoomUpdate);

				break;
			case R.id.map_main_btn_around:

				Intent nearByIntent = new Intent(mapActivity, HospNearByActivity.class);
				Bundle nearByBundle = new Bundle();				
				// Start coordinates come from the map's current location data as last set by
				// MyLocationListener.
				nearByBundle.putDouble("SLat", mapActivity.baiduMap.getLocationData().latitude);
				nearByBundle.putDouble("SLng", mapActivity.baiduMap.getLocationData().longitude);	
				
				nearByIntent.putExtra("PoiLatLng", nearByBundle);

				mapActivity.startActivity(nearByIntent);

				break;
			case R.id.map_main_btn_line:

				Intent intent = new Intent(mapActivity, HospRouteLineActivity.class);
				Bundle bundle = new Bundle();
				
				// The route screen gets the current position as S values and the hospital position
				// and title as T values.
				bundle.putDouble("SLat", mapActivity.baiduMap.getLocationData().latitude);
				bundle.putDouble("SLng", mapActivity.baiduMap.getLocationData().longitude);				
				bundle.putDouble("TLat", mapActivity.targetLatLng.latitude);
				bundle.putDouble("TLng", mapActivity.targetLatLng.longitude);
				bundle.putString("TargetTitle", mapActivity.targetTitle);						

				intent.putExtra("PoiLatLng", bundle);

				mapActivity.startActivity(intent);
				break;
			case R.id.map_main_btn_mylocation:

				int iconId = R.drawable.icon_location;
				
				// Each press advances NORMAL to COMPASS to FOLLOWING and back to NORMAL; the
				// FOLLOWING case keeps the default icon_location, so returning to NORMAL restores
				// that icon.
				switch (mapActivity.locationMode) {
		            case NORMAL:
		            	mapActivity.locationMode = LocationMode.COMPASS;
		            	iconId = R.drawable.icon_compass;
		                break;
		            case COMPASS:		            	
		            	mapActivity.locationMode = LocationMode.FOLLOWING;
		            	iconId = R.drawable.icon_follow;
		                break;
		            case FOLLOWING:		            	
		            	mapActivity.locationMode = LocationMode.NORMAL;
		                break;
				}
				
				((ImageView)view).setImageResource(iconId);
				
				// The new mode is applied with direction display enabled and no custom marker.
				mapActivity.baiduMap.setMyLocationConfigeration(new MyLocationConfigeration(
							mapActivity.locationMode, true, null));

				break;
			case R.id.map_main_btn_zoomin:

				MapStatusUpdate zoomIn = MapStatusUpdateFactory.zoomIn();
				mapActivity.baiduMap.animateMapStatus(zoomIn);

				break;
			case R.id.map_main_btn_zoomout:

				MapStatusUpdate zoomOut = MapStatusUpdateFactory.zoomOut();
				mapActivity.baiduMap.animateMapStatus(zoomOut);

				break;
			case R.id.map_main_btn_traffic:

				// The new state is the inverse of the map's current traffic flag; icon, map and
				// toast all follow it.
				boolean isOpen = !mapActivity.baiduMap.isTrafficEnabled();
				
				((ImageButton)view).setImageResource(isOpen ? R.drawable.icon_roadcondition_on
						: R.drawable.icon_roadcondition_off);

				mapActivity.baiduMap.setTrafficEnabled(isOpen);

				Toast.makeText(mapActivity, isOpen ? "路况开启！":"路况关闭！", Toast.LENGTH_SHORT).show();
				break;
			case R.id.map_main_btn_layyer:

				// The popup is built once and reused; btn2dBackground and btnSatelliteBackground
				// are assigned only here, and the 2D and satellite cases can run only after this
				// because their views live in this popup.
				if (mapActivity.layerPopup == null) {
					View contentView = LayoutInflater.from(mapActivity).inflate(
							R.layout.map_layyer, null);

					mapActivity.layerPopup = new PopupWindow(contentView,
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					
					// A background drawable together with outside-touchable lets a touch outside
					// the popup dismiss it.
					mapActivity.layerPopup.setBackgroundDrawable(new BitmapDrawable());
					mapActivity.layerPopup.setOutsideTouchable(true);
					mapActivity.layerPopup.setFocusable(true);
					
					mapActivity.btn2dBackground = (LinearLayout)contentView.findViewById(R.id.map_layyer_ly_2d_bg);
					mapActivity.btnSatelliteBackground =(LinearLayout) contentView.findViewById(R.id.map_layyer_ly_satellite_bg);

					contentView.findViewById(R.id.map_layyer_ly_2d)
							.setOnClickListener(mapActivity.clickListener);
					contentView.findViewById(R.id.map_layyer_state)
							.setOnClickListener(mapActivity.clickListener);
					contentView.findViewById(R.id.map_layyer_btn_close)
							.setOnClickListener(mapActivity.clickListener);

					// The close button's top margin is derived from the layer button's bottom edge
					// through dipToPx.
					LayoutParams lp = contentView.findViewById(R.id.map_layyer_btn_close).getLayoutParams();

					((RelativeLayout.LayoutParams) lp).topMargin = ThemeUtil
							.dipToPx(mapActivity, view.getBottom());
				}

				// Pressing the layer button again hides a showing popup rather than reopening it.
				if (mapActivity.layerPopup.isShowing())
					mapActivity.layerPopup.dismiss();
				else
					mapActivity.layerPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
									
				break;
		}
	}
}
