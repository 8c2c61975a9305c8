/*
 * Shows a Baidu map opened on the hospital's position and name, read from the local settings
 * database, with a loading dialog that stays up until the map has loaded and the first location
 * fix has arrived. onCreate builds the MapView, sends the eight map buttons to one shared
 * MapMainClickListener and starts a LocationClient that reports to MyLocationListener. The
 * package-visible fields are the state those helpers read and write. onDestroy stops location
 * updates and releases the map, marker icon and popup.
 */
package com.ralderel.pit.hospital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.model.LatLng;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitcqflzx.R;
import com.ralderel.sync.HospitalDataQuery;
import com.ralderel.util.ThemeUtil;

public class MapMainActivity extends Activity implements
		OnMapLoadedCallback {

	MapView mapView;
	BaiduMap baiduMap;

	private AppGlobal appGlobal;
	private HospitalDataQuery database;

	/**
	 * Hospital position and name set in onCreate; they stay at 0,0 and an empty title when the
	 * settings rows are absent, and MapMainClickListener reads them for the marker and the route
	 * screen.
	 */
	LatLng targetLatLng;
	String targetTitle = "";

	private LocationClient locationClient;
	private MyLocationListener locationListener = new MyLocationListener(this);

	BitmapDescriptor markerIcon;

	View.OnClickListener clickListener = new MapMainClickListener(this);
	
	MyLocationConfigeration.LocationMode locationMode;
	
	PopupWindow layerPopup = null;
	
	LinearLayout btn2dBackground;
	LinearLayout btnSatelliteBackground;
	
	/**
	 * Together these gate the loading dialog: it is dismissed once firstFixPending is false and
	 * mapLoaded is true, by whichever of MyLocationListener or onMapLoaded sees that second.
	 */
	boolean firstFixPending = true;
	boolean mapLoaded = false;
	
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map_main);

		appGlobal = (AppGlobal) this.getApplication();
		database = appGlobal.getSettings();

		// 获取医院坐标
		Cursor cursor = database.queryBasicInfoByCode(CommonConfig.tenantId, "HospInfo", "-1", "1");
		double latitude = 0;
		double longitude = 0;

		// Each row names a field in column 1; the last Latitude, Longitude or Name row wins, and
		// other rows are ignored.
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String column = cursor.getString(1);
				if ("Latitude".equals(column)){
					// The integer is divided by 1e6, so a stored 29563000 becomes 29.563 degrees.
					latitude = cursor.getInt(6) / 1e6;
				}else if("Longitude".equals(column)){
					longitude = cursor.getInt(6) / 1e6;
				}else if("Name".equals(column)){
					targetTitle = cursor.getString(2);
				}
				cursor.moveToNext();
			}

			cursor.close();
		}

		targetLatLng = new LatLng(latitude, longitude);

		findViewById(R.id.map_main_btn_zoomin)
				.setOnClickListener(clickListener);
		findViewById(R.id.map_main_btn_zoomout).setOnClickListener(
				clickListener);
		findViewById(R.id.map_main_btn_traffic).setOnClickListener(
				clickListener);
		findViewById(R.id.map_main_btn_layyer).setOnClickListener(clickListener);
		findViewById(R.id.map_main_btn_hospital).setOnClickListener(
				clickListener);
		findViewById(R.id.map_main_btn_line)
				.setOnClickListener(clickListener);
		findViewById(R.id.map_main_btn_around).setOnClickListener(
				clickListener);
		findViewById(R.id.map_main_btn_mylocation).setOnClickListener(
				clickListener);
		
		//mapview 加载
		if (loadingDialog == null) {
			loadingDialog = AlertDialogs.createProgressDialog(this, "地图加载中...");
		}

		loadingDialog.show();

		// The initial camera uses targetLatLng at zoom 15, so the map opens on the hospital before
		// any location fix arrives.
		BaiduMapOptions opts = new BaiduMapOptions();
		opts.compassEnabled(false).zoomControlsEnabled(false)
				.mapStatus(new MapStatus.Builder().zoom(15).target(targetLatLng).build());

		mapView = new MapView(this, opts);

		final FrameLayout mapviewLayout = (FrameLayout) findViewById(R.id.map_main_v_map);

		mapviewLayout.removeAllViews();
		mapviewLayout.addView(mapView);

		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setOnMapLoadedCallback(this);

		locationClient = new LocationClient(this.getApplicationContext());
		locationClient.registerLocationListener(locationListener); // 注册监听函数

		locationMode = MyLocationConfigeration.LocationMode.NORMAL;

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A scan span of 1000 ms asks for a fix about every second; each one goes to
		// locationListener.
		option.setScanSpan(1000);

		locationClient.setLocOption(option);
		locationClient.start();
	}
	
	/**
	 * Dismisses only when the dialog exists and is showing, so both readiness callbacks may call
	 * it.
	 */
	final void dismissLoading(){
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		
		dismissLoading();
		
		locationClient.unRegisterLocationListener(locationListener); // 注销掉监听
		locationClient.stop();
		
		// mapView is set to null after destruction so MyLocationListener drops any fix that still
		// arrives.
		mapView.onDestroy();
		mapView = null;

		if (markerIcon != null)
			markerIcon.recycle();

		if (layerPopup != null) {
			if (layerPopup.isShowing())
				layerPopup.dismiss();

			layerPopup = null;
		}

		super.onDestroy();
	}
	
	@Override
	public void onMapLoaded() {
		
		mapLoaded = true;
		
		if(mapLoaded && !firstFixPending){
			dismissLoading();
		}		
	}

	@Override
	protected void onPause() {
		baiduMap.setMyLocationEnabled(false);
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		baiduMap.setMyLocationEnabled(true);
		super.onResume();
	}

}
