/*
 * Plans transit, driving or walking routes between two points taken from the launch intent, lists
 * the results in an expandable list, and can draw a chosen route on a map. loadData reads the city
 * and both points, creates the route planner and wires one listener object per travel mode to it.
 * bindEvents looks up the views and may start a search at once. onViewClick clears the shared
 * result lists and starts one search. refreshRouteList shows either the list or the empty text,
 * and onGroupBtnClick switches to the map and draws the chosen line. The map view is created
 * lazily, and lifecycle calls reach it only once it exists.
 */
package com.ralderel.pit.hospital;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption.DrivingPolicy;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption.TransitPolicy;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.util.common.StringUtils;
import com.ralderel.common.adapter.ExpandableMapAdapter;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.sync.HospitalDataQuery;
import com.ralderel.ui.MapDrivingRouteOverlay;
import com.ralderel.ui.MapTransitRouteOverlay;
import com.ralderel.ui.MapWalkingRouteOverlay;
import com.ralderel.util.AppLog;
import com.ralderel.util.DrivingRouteListener;
import com.ralderel.util.RoutePlanHelper;
import com.ralderel.util.ThemeUtil;
import com.ralderel.util.TransitRouteListener;
import com.ralderel.util.WalkingRouteListener;

import java.util.ArrayList;
import java.util.List;

public class HospRouteLineActivity extends BaseActivity {
	private HospitalDataQuery database;

	private AppGlobal app3;

	/**
	 * 当前城市
	 */
	private String city = "上海";

	String targetTitle = "";

	/**
	 * Set from the launch bundle; when true, bindEvents starts a search as soon as the views have
	 * been found.
	 */
	private boolean autoSearch = false;
	
	/**
	 * Chooses the search that bindEvents starts: 0 is transit, 1 is driving and 2 is walking; any
	 * other value leaves the transit tab.
	 */
	private int searchIndex = 0;
	TextView emptyView = null;

	/**
	 * Launches turn-by-turn navigation between the two navigation points and reports back through
	 * a NavigationStartListener bound to this activity.
	 */
	void startNavigation(BNaviPoint start, BNaviPoint end) {
		BaiduNaviManager.getInstance().launchNavigator(this, start, end, 2, true, 1, new NavigationStartListener(this));
	}

	/**
	 * 将米数转换为显示用的距离文字
	 */
	static String formatDistance(int meters) {
		// Splits the value into whole kilometres and leftover metres: 2050 gives km 2 and rest 50,
		// shown as 约2.050公里. Below 1000, for example 800, the result is 约800米, and an exact 3000
		// gives 约3公里 with no decimals.
		int km = meters / 1000;
		int rest = meters - km * 1000;
		return "约" + (km == 0 ? meters + "米" : km + (rest == 0 ? "" : "." + String.format("%03d", rest)) + "公里");
	}

	/**
	 * 从路段说明中取出转向类型
	 */
	static String getTurnType(String instruction) {
		// Keywords are tested in a fixed order and the first match wins, so 右转后靠左 yields 右转; null,
		// empty or unmatched text stays Default.
		String turnType = "Default";
		if (StringUtils.isNotEmpty(instruction)) {
			if (instruction.contains("右转"))
				turnType = "右转";
			else if (instruction.contains("左转"))
				turnType = "左转";
			else if (instruction.contains("调头"))
				turnType = "调头";
			else if (instruction.contains("直行"))
				turnType = "直行";
			else if (instruction.contains("靠左"))
				turnType = "靠左";
			else if (instruction.contains("靠右"))
				turnType = "靠右";
			else if (instruction.contains("靠中间"))
				turnType = "靠中间";
			else if (instruction.contains("到达终点"))
				turnType = "到达终点";
			else if (instruction.contains("环岛"))
				turnType = "环岛";
			else if (instruction.contains("直走进"))
				turnType = "直走进";
		}
		return turnType;
	}

	/**
	 * 根据转向或路段类型取图标
	 */
	static int getTurnIcon(String turnType) {
		// Accepts the turn types from getTurnType, the transit step type names and the Navi, Start
		// and End markers; Default, null and any unknown value fall through to the last icon.
		if (StringUtils.isNotEmpty(turnType)) {
			if (turnType.equals("右转"))
				return R.drawable.nav_turn_right_s;
			if (turnType.equals("左转"))
				return R.drawable.nav_turn_left_s;
			if (turnType.equals("调头"))
				return R.drawable.nav_turn_back_s;
			if (turnType.equals("直行"))
				return R.drawable.nav_turn_front_s;
			if (turnType.equals("靠左"))
				return R.drawable.nav_turn_left_side_s;
			if (turnType.equals("靠右"))
				return R.drawable.nav_turn_right_side_s;
			if (turnType.equals("靠中间"))
				return R.drawable.nav_turn_branch_center_s;
			if (turnType.equals("到达终点"))
				return R.drawable.icon_route_detail_end;
			if (turnType.equals("环岛"))
				return R.drawable.nav_turn_ring_s;
			if (turnType.equals("直走进"))
				return R.drawable.nav_turn_front_s;
			if (TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY.name().equals(turnType))
				return R.drawable.icon_route_detail_train;
			if (TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE.name().equals(turnType))
				return R.drawable.icon_route_detail_bus;
			if (TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING.name().equals(turnType))
				return R.drawable.icon_route_detail_walk;
			if ("Navi".equals(turnType))
				return R.drawable.icon_nav;
			if ("Start".equals(turnType))
				return R.drawable.nav_route_result_start_point;
			if ("End".equals(turnType))
				return R.drawable.nav_route_result_end_point;
		}
		return R.drawable.nav_over_speed;
	}

	/**
	 * 将秒数转换为显示用的时长文字
	 */
	static String formatDuration(int seconds) {
		// For 3725 seconds, hours is 1 and minutes is (3725 - 3600) / 60 = 2, giving 约1小时2分;
		// leftover seconds are dropped.
		int hours = seconds / 3600;
		int minutes = (seconds - hours * 3600) / 60;
		String text = "约" + (hours > 0 ? hours + "小时" : "") + (minutes > 0 ? minutes + "分" : "");
		// Only the prefix 约 remains when both hours and minutes are zero, which means under 60
		// seconds, so 45 becomes 约45秒.
		return text.length() == 1 ? "约" + seconds + "秒" : text;
	}

	void refreshRouteList() {
		// onViewClick resets the adapter to null, so it is built once per search, and building it
		// also attaches the child-click listener and the divider height.
		if (routeAdapter == null) {
			routeAdapter = new RouteExpandableAdapter(this, this, groupList, new String[]{"Title", "Distance", "Duration"},
					new int[]{R.id.map_routeline_group_item_title, R.id.map_routeline_group_item_tv_distance,
							R.id.map_routeline_group_item_tv_time}, childList, new String[]{"Description"},
					new int[]{R.id.map_routeline_child_item_detail});
			routeListView.setOnChildClickListener(childClickListener);
			routeListView.setDividerHeight(ThemeUtil.dipToPx(this, 5.0F));
			routeListView.setAdapter(routeAdapter);
		}

		// With no groups the list is hidden and the empty message is shown; the message text is
		// reset on every call.
		boolean hasRoutes = groupList.size() > 0;
		if (hasRoutes)
			routeAdapter.notifyDataSetChanged();

		emptyView.setText("未搜索到路线！");
		routeListView.setVisibility(hasRoutes ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(hasRoutes ? View.GONE : View.VISIBLE);
	}

	@Override
	protected final void loadData() {
		// The transit city comes from the third column of the first row of this basic-info query;
		// with no cursor or no row, the default value stays.
		app3 = (AppGlobal) getApplication();
		database = app3.getSettings();
		Cursor db = database.queryBasicInfoByCode(CommonConfig.tenantId, "HospInfo", "City", "1");
		if (db != null) {
			db.moveToFirst();
			if (!db.isAfterLast())
				city = db.getString(2);

			db.close();
		}

		Intent intent = getIntent();
		if (intent != null) {
			// Without this bundle, startPoint and endPoint stay null and the title, autoSearch and
			// searchIndex keep their initial values.
			Bundle bundle = intent.getBundleExtra("PoiLatLng");
			if (bundle != null) {
				double lat1 = bundle.getDouble("SLat");
				double lng1 = bundle.getDouble("SLng");
				double lat2 = bundle.getDouble("TLat");
				double lng2 = bundle.getDouble("TLng");
				targetTitle = bundle.getString("TargetTitle");
				autoSearch = bundle.getBoolean("AutoSearch", false);
				searchIndex = bundle.getInt("SearchIndex", 0);

				startPoint = new LatLng(lat1, lng1);
				endPoint = new LatLng(lat2, lng2);
			}
		}

		// 创建路线规划并设置各类路线监听
		routeSearch = new RoutePlanHelper();
		// Each travel mode has its own listener object built from this activity; the walking one
		// is the field named routeErrorListener.
		routeSearch.setDrivingListener(routeSearchListener);
		routeSearch.setTransitListener(transitSearchListener);
		routeSearch.setWalkingListener(routeErrorListener);

		// The navigation engine gets the external storage directory as its path only when storage
		// is mounted, and null otherwise.
		BaiduNaviManager.getInstance().initEngine(this, Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
				? Environment.getExternalStorageDirectory().toString() : null, naviInitListener, new KeyAuthListener(this));
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();

		titleView.setText("医院路线");
		okButton.setText("列表");
		okButton.setVisibility(View.INVISIBLE);
		okButton.setOnClickListener(rightButtonListener);
		addContentView(inflater.inflate(R.layout.map_routeline, null));// 加载布局

		// These views must be found before any search, because onViewClick and refreshRouteList
		// use them directly.
		listContainer = (FrameLayout) findViewById(R.id.map_routeline_fy_list);
		mapContainer = (FrameLayout) findViewById(R.id.map_routeline_fy_map);
		emptyView = (TextView) findViewById(R.id.map_routeline_tv_empty);
		routeListView = (ExpandableListView) findViewById(R.id.map_routeline_rv_list);

		// Relies on autoSearch, searchIndex and routeSearch from loadData; the click is simulated
		// on the matching tab so that its selected state is updated too.
		if (autoSearch) {
			int id = R.id.map_routeline_tv_transit;
			switch (searchIndex) {
				case 0:
					id = R.id.map_routeline_tv_transit;
					break;
				case 1:
					id = R.id.map_routeline_tv_driving;
					break;
				case 2:
					id = R.id.map_routeline_tv_walk;
					break;
			}
			this.onViewClick(findViewById(id));
		}
	}

	/**
	 * 主题需在super.onCreate之前设置
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTheme(ThemeUtil.getStyleId(this, "WindowTitleTheme"));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// The map view exists only after a route has been shown on the map, and it is released and
		// the reference cleared here.
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}

		super.onDestroy();
	}

	public void onGroupBtnClick(View v) {
		listContainer.setVisibility(View.GONE);
		mapContainer.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.VISIBLE);

		// The clicked view's tag holds the route's index in routeLines.
		int index = (Integer) v.getTag();
		RouteLine group = (RouteLine) routeLines.get(index);

		// Created on first use and then kept; it is centred on startPoint at zoom level 15 and
		// added to the map container.
		if (mapView == null) {
			mapView = new MapView(this, new BaiduMapOptions().compassEnabled(false).zoomControlsEnabled(false)
					.mapStatus(new MapStatus.Builder().zoom(15).target(startPoint).build()));
			baiduMap = mapView.getMap();
			mapContainer.addView(mapView);
		}

		// Removes the previous route's overlay so that only the chosen line is drawn.
		baiduMap.clear();

		try {
			// 实例化一个地图线路覆盖物对象
			MapDrivingRouteOverlay drivingOverlay = null;
			MapTransitRouteOverlay transitOeverlay = null;
			MapWalkingRouteOverlay walkingOverlay = null;
			OverlayManager overlay = null;
			// The overlay class follows the runtime type of the route line, and the chosen overlay
			// also becomes the marker click listener.
			if (group instanceof DrivingRouteLine) {
				drivingOverlay = new MapDrivingRouteOverlay(baiduMap);
				drivingOverlay.setData((DrivingRouteLine) group);
				overlay = drivingOverlay;
			} else if (group instanceof WalkingRouteLine) {
				walkingOverlay = new MapWalkingRouteOverlay(baiduMap);
				walkingOverlay.setData((WalkingRouteLine) group);
				overlay = walkingOverlay;
			} else if (group instanceof TransitRouteLine) {
				transitOeverlay = new MapTransitRouteOverlay(baiduMap);
				transitOeverlay.setData((TransitRouteLine) group);
				overlay = transitOeverlay;
			}
			// 设置标注点击监听
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.addToMap();

			// 将地图中心移至线路起点
			RouteNode node = group.getStarting();
			LatLng latlng = node.getLocation();
			// When the start node has no location, the map keeps its current centre.
			if (latlng != null)
				baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latlng));
		} catch (Exception ex) {
			// Any failure while drawing returns the screen to the list, hides the right button
			// again and shows a toast.
			AppLog.logException(ex);
			listContainer.setVisibility(View.VISIBLE);
			mapContainer.setVisibility(View.GONE);
			okButton.setVisibility(View.INVISIBLE);
			AlertDialogs.showToast(this, "路线异常，不能在地图中标识...");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Forwarded only once the map has been created.
		if (mapView != null)
			mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mapView != null)
			mapView.onResume();
	}

	public void onViewClick(View v) {
		// Results arrive later through the route listeners, so this method only resets the screen
		// and sends the request.
		showProgress("路线搜索中...");
		routeListView.setVisibility(View.GONE);

		// All three result lists are cleared together, and the adapter is dropped so that
		// refreshRouteList builds a fresh one.
		groupList.clear();
		childList.clear();
		routeLines.clear();
		if (mapContainer.getVisibility() == View.VISIBLE) {
			mapContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
		}
		routeAdapter = null;

		// 开始搜索路线
		switch (v.getId()) {
			case R.id.map_routeline_tv_transit: // 公交
				routeSearch.searchTransit(city, PlanNode.withLocation(startPoint), PlanNode.withLocation(endPoint),
						TransitPolicy.EBUS_TIME_FIRST);
				break;
			case R.id.map_routeline_tv_driving: // 驾车
				routeSearch.searchDriving(PlanNode.withLocation(startPoint), PlanNode.withLocation(endPoint),
						DrivingPolicy.ECAR_TIME_FIRST);
				break;
			case R.id.map_routeline_tv_walk: // 步行
				routeSearch.searchWalking(PlanNode.withLocation(startPoint), PlanNode.withLocation(endPoint));
				break;
		}

		// Among the TextView children of the button strip, only the clicked tab is marked as
		// selected.
		LinearLayout lay = (LinearLayout) findViewById(R.id.map_routeline_ly_btns);
		int count = lay.getChildCount();
		for (int i = 0; i < count; i++) {
			View item = lay.getChildAt(i);
			if (item instanceof TextView)
				item.setSelected(v == item);
		}
	}

	/**
	 * Handles the right title button, which onGroupBtnClick makes visible when the map is shown.
	 */
	private View.OnClickListener rightButtonListener = new RouteViewToggleListener(this);

	static boolean enabled = false;

	private BNaviEngineManager.NaviEngineInitListener naviInitListener = new NaviEngineInitListener(this);

	private RoutePlanHelper routeSearch;

	private DrivingRouteListener routeSearchListener = new DrivingRouteCallback(this);

	private WalkingRouteListener routeErrorListener = new WalkingRouteCallback(this);

	private TransitRouteListener transitSearchListener = new TransitRouteCallback(this);

	/**
	 * Cleared together in onViewClick before each search; onGroupBtnClick reads routeLines by the
	 * index stored in a group button's tag.
	 */
	List groupList = new ArrayList();
	List childList = new ArrayList();
	List routeLines = new ArrayList();

	/**
	 * Null until refreshRouteList builds it, and reset to null whenever a new search starts.
	 */
	ExpandableMapAdapter routeAdapter;

	FrameLayout listContainer;

	FrameLayout mapContainer;

	ExpandableListView routeListView;

	/**
	 * Route start and end from the launch bundle; startPoint also centres the map when it is first
	 * created.
	 */
	LatLng startPoint = null;
	LatLng endPoint = null;

	private MapView mapView = null;

	private BaiduMap baiduMap = null;

	ExpandableListView.OnChildClickListener childClickListener = new RouteChildClickListener(this);
}
