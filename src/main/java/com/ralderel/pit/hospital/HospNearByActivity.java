/*
 * Shows places near a hospital and lets the user open one on a map or plan a route to it. loadData
 * reads tag words and the hospital's coordinates from the local settings database, and it creates
 * the POI searcher. A tag tap or a search starts a paged search around the hospital. Each page
 * goes through buildPoiJson into onSearchResult, which appends rows to poiResults behind the list
 * adapter. A row's map button sets selectedPoi and calls perform to swap the list for a map with a
 * marker, and the route buttons there pass start, target and travel mode to HospRouteLineActivity.
 */
package com.ralderel.pit.hospital;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.sync.HospitalDataQuery;
import com.ralderel.util.AppLog;
import com.ralderel.util.InputUtil;
import com.ralderel.util.PoiResultListener;
import com.ralderel.util.PoiSearchHelper;
import com.ralderel.util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 窗口-地图周边
 *
 */
public class HospNearByActivity extends BaseActivity {
	PullToRefreshListView pullList;
	private ListView listView;
	private TextView emptyView;
	private RelativeLayout listContainer;
	private FrameLayout mapContainer;
	
	EditText searchInput;
	/**
	 * Search page number. onSearchClick resets it to 1 before each new search.
	 */
	int pageIndex;
	int pageSize = 10;
	private AppGlobal app2;
	private HospitalDataQuery dbHelper;
	/**
	 * Rows collected across pages, each with "Info", "Name" and "Address" keys. Null means a new
	 * search is running, and it tells onSearchResult to build a new adapter.
	 */
	private JSONArray poiResults;
	private BaseAdapter adapter;
	/**
	 * Tag words read from "NearBy" rows in loadData and shown in the tag grid when there is at
	 * least one.
	 */
	private List tags = new ArrayList();

	private MapView mapView = null;
	/**
	 * Hospital position, used as the search center and as the first target of a newly created map.
	 */
	LatLng centerLatLng = null;
	/**
	 * Route start taken from the launching intent. It is (0,0) when the intent carries no
	 * "PoiLatLng" bundle.
	 */
	LatLng startLatLng = null;
	PoiSearchHelper poiSearcher;
	String searchKey = "";
	private BaiduMap baiduMap = null;
	private BitmapDescriptor markerIcon = null;
	/**
	 * POI shown on the map and used as the route target. It is set from a list row and cleared
	 * when the map is closed.
	 */
	PoiInfo selectedPoi = null;
	
	//搜索按钮、列表按钮及路线按钮点击Listener
	private View.OnClickListener clickListener = new NearByClickListener(HospNearByActivity.this);
	//处理搜索结果Listener
	private PoiResultListener searchListener = new NearByPoiListener(HospNearByActivity.this);
	//刷新列表Listener
	protected com.handmark.pulltorefresh.library.k pullListener = new NearByLoadMoreListener(HospNearByActivity.this);

	/**
	 * 打开/关闭地图
	 */
	final void perform() {
		// Works as a toggle. When the map is showing, this returns to the list and forgets the
		// selection, so a row must be picked again before the map can reopen.
		if(mapContainer.getVisibility() == View.VISIBLE) {
			mapContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);

			okButton.setVisibility(View.INVISIBLE);
			selectedPoi = null;
		}
		else {
			if(selectedPoi == null) {
				AlertDialogs.showToast(this, "地图位置确立失败！");
				return;
			}
			// The map and its route buttons are built once, on first open, and reused after that.
			// onPause, onResume and onDestroy only forward to the map when it exists.
			if( mapView == null ) {
				markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);		
				mapView = new MapView(this, new BaiduMapOptions().compassEnabled(false).zoomControlsEnabled(false).mapStatus(new MapStatus.Builder().zoom(15).target(centerLatLng).build()));
				baiduMap = mapView.getMap();
				
				View view = LayoutInflater.from(this).inflate(R.layout.map_nearby_map, mapContainer, true);
				FrameLayout mapHoldyView = (FrameLayout) view.findViewById(R.id.map_nearby_map_view);
				mapHoldyView.addView(mapView);
				
				view.findViewById(R.id.map_nearby_tv_transit).setOnClickListener(clickListener);
				view.findViewById(R.id.map_nearby_tv_driving).setOnClickListener(clickListener);
				view.findViewById(R.id.map_nearby_tv_walk).setOnClickListener(clickListener);
			}
			// Clears old overlays so that only the current POI's marker is drawn.
			baiduMap.clear();
			OverlayOptions adOption = new MarkerOptions() //
					.position(selectedPoi.location) //
					.icon(markerIcon) //
					.zIndex(9);
			MapStatusUpdate adMapStatusUpdate = MapStatusUpdateFactory.newLatLng(selectedPoi.location); 
			baiduMap.setMapStatus(adMapStatusUpdate);
			baiduMap.addOverlay(adOption);
			
			mapContainer.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
			
			// The title button, labelled "列表", is visible only while the map is showing and acts
			// as the way back to the list.
			okButton.setVisibility(View.VISIBLE);
		}
	}

	//点击路线方式按钮，打开路线方案页面
	final void openRouteLine(View view) {
		if(selectedPoi == null) {
			AlertDialogs.showToast(this, "目标位置信息缺失，不能制定路线方案！");
			return;
		}
		Bundle bundle = new Bundle();
		Intent intent = new Intent(this, HospRouteLineActivity.class);
		intent.putExtra("PoiLatLng", bundle);
		// startLatLng comes from loadData. If the launching intent had no coordinates, the start
		// is (0,0).
		bundle.putDouble("SLat", startLatLng.latitude);
		bundle.putDouble("SLng", startLatLng.longitude);
		bundle.putDouble("TLat", selectedPoi.location.latitude);
		bundle.putDouble("TLng", selectedPoi.location.longitude);
		bundle.putString("TargetTitle", selectedPoi.name);
		bundle.putBoolean("AutoSearch", true);
		//路线方式序号：公交0，驾车1，步行2
		int modeId = view.getId();
		// Travel mode is chosen by the clicked view's id: the driving button gives 1, walk gives
		// 2, and any other id (the transit button) gives 0.
		bundle.putInt("SearchIndex", modeId == R.id.map_nearby_tv_driving ? 1 : (modeId == R.id.map_nearby_tv_walk ? 2 : 0));
		startActivity(intent);
	}

	/**
	 * Converts a search result into the {rsCode, rsDatas} shape that onSearchResult reads. A null
	 * or failed result still gets rsCode 200 with an empty rsDatas array, which the first page
	 * shows as the empty message.
	 */
	static JSONObject buildPoiJson(PoiResult res) {
		JSONObject result = new JSONObject();
		JSONArray jr = new JSONArray();

		try {
			if (res != null && res.error == SearchResult.ERRORNO.NO_ERROR) {
				List<PoiInfo> datas = res
						.getAllPoi();
				for (PoiInfo pn : datas) {
					JSONObject item = new JSONObject();
					// Keeps the PoiInfo itself in the row so that onNearToMapClick can read it
					// back later.
					item.put("Info", pn);
					item.put("Name", pn.name);
					item.put("Address", pn.address);
					jr.put(item);
				}
			}
			result.put("rsCode",200);
			result.put("rsDatas", jr);
		} catch (JSONException jex) {
			AppLog.logException(jex);
		}
		return result;
	}

	protected final void onSearchResult(JSONObject rsInfo) {
		int cnt = 0;
		if (200 == rsInfo.optInt("rsCode")) {
			JSONArray datas = rsInfo.optJSONArray("rsDatas");
			boolean autoLoad = false;
			// Null results mark the first page of a new search. Only that page creates the adapter
			// and sets list or empty visibility; later pages just append to the same array.
			if(this.poiResults == null) {
				autoLoad = true;
				this.poiResults = new JSONArray();
			}
			boolean hasMore = rsInfo.optBoolean("rsMore", false);
			cnt = datas.length();
			// A page shorter than pageSize is treated as the last one. For example, 7 rows with a
			// pageSize of 10 sets hasMore to false.
			if(cnt < this.pageSize) {
				hasMore = false;
			}
			for (int i = 0; i < cnt; i++) {
				JSONObject item = datas.optJSONObject(i);
				AppLog.logDebug(item.optString("Name") +","+item.optString("Address"));
				this.poiResults.put(item);
			}
			if(autoLoad) {
				// Reached only on a first page. If it brought 0 rows, the list is hidden and
				// "未搜索到结果..." is shown instead.
				boolean emptyResult = this.poiResults == null || this.poiResults.length() == 0;
				if (!emptyResult) {
					this.adapter = new NearByListAdapter(
							this,
							this,
							this.poiResults,
							ThemeUtil.getLayoutId(this, "map_nearby_item"),
							new String[] { "Name",
									"Address" },
							new int[] {
									R.id.map_nearby_item_title,
									R.id.map_nearby_item_desc });
					this.listView.setVerticalScrollBarEnabled(false);
					this.listView.setAdapter(adapter);
				}
				this.pullList.setVisibility(emptyResult?View.GONE:View.VISIBLE);
				this.emptyView.setVisibility(emptyResult?View.VISIBLE:View.GONE);
				this.emptyView.setText("未搜索到结果...");
			}
		}
		
		// The list is shown again and the adapter refreshed only when this response added rows and
		// the activity is still alive.
		if ( cnt > 0 && !isFinishing()) {
			if (rsInfo != null) {
				if (200 == rsInfo.optInt("rsCode") && this.poiResults != null && this.poiResults.length()>0) {
					listView.setVisibility(View.VISIBLE);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	protected final void onSearchClick(View view) {
		InputUtil.hideKeyboard(this, view);
		// Resets paging and results so that the next onSearchResult treats its page as a new first
		// page.
		this.pageIndex = 1;
		this.poiResults = null;
		this.searchKey = this.searchInput.getText().toString();
		
		// The list stays hidden until onSearchResult makes it visible again.
		this.listView.setVisibility(View.GONE);
		this.pullList.a(com.handmark.pulltorefresh.library.h.PULL_FROM_END);
	}

	@Override
	protected final void loadData() {
		app2 = (AppGlobal) getApplication();
		dbHelper = app2.getSettings();
		// Each "NearBy" row gives one tag word, taken from column 2.
		Cursor cursor = dbHelper.queryBasicInfoByCode(CommonConfig.tenantId, "NearBy", "-1", "1");
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				this.tags.add(cursor.getString(2));
				cursor.moveToNext();
			}
			cursor.close();
		}
		
		// Among the "HospInfo" rows, the code in column 1 decides which coordinate column 6
		// supplies. That column is an integer in millionths of a degree, so 29563000 becomes
		// 29.563. A row that is missing leaves its coordinate at 0.
		Cursor c = dbHelper.queryBasicInfoByCode(CommonConfig.tenantId, "HospInfo", "-1", "1");
		double lat = 0,lon = 0;
		if(c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String sCode = c.getString(1);
				if("Latitude".equals(sCode)) {
					lat = c.getInt(6)/1000000d;
				}
				else if("Longitude".equals(sCode)) {
					lon = c.getInt(6)/1000000d;
				}
				c.moveToNext();
			}
			c.close();
		}
		this.centerLatLng = new LatLng(lat,lon);
		Intent data = getIntent();
		// The same variables are reused for the route start, reset to 0 so that hospital values do
		// not leak into it.
		lat = lon = 0;
		Bundle b;
		if(data != null && (b=data.getBundleExtra("PoiLatLng"))!=null) {
			lat = b.getDouble("SLat");
			lon = b.getDouble("SLng");
		}
		this.startLatLng = new LatLng(lat,lon);
		// The searcher is created here and is needed by onItemClick and onDestroy.
		poiSearcher = new PoiSearchHelper();
		poiSearcher.setResultListener(searchListener);
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();
		okButton.setVisibility(View.INVISIBLE);
		okButton.setText("列表");
		titleView.setText("医院周边");
		View v = inflater.inflate(ThemeUtil.getLayoutId(this, "map_nearby"), null);
		
		pullList = (PullToRefreshListView) v.findViewById(R.id.map_nearby_pv);
		pullList.a(this.pullListener);

		this.mapContainer = (FrameLayout) v.findViewById(R.id.map_nearby_fy_map);
		this.listContainer = (RelativeLayout) v.findViewById(R.id.map_nearby_ry_list);
		
		
		// The list inside the pull-to-refresh view. onSearchResult hides it, shows it and fills
		// it.
		this.listView = pullList.j();
		this.listView.setDivider(null);
		this.listView.setDividerHeight(ThemeUtil.dipToPx(this, 5));
		
		this.emptyView = (TextView) v.findViewById(R.id.map_nearby_tv_empty);
		this.searchInput = (EditText) v.findViewById(R.id.map_nearby_et_searchkey);
		GridView tags = (GridView) v.findViewById(R.id.map_nearby_gv_tag);

		final ImageButton searchButton = (ImageButton) v
				.findViewById(R.id.map_nearby_imgbtn_search);

		searchButton.setOnClickListener(clickListener);
		
		// Until the first search returns, only the empty view is shown.
		this.emptyView.setVisibility(View.VISIBLE);
		this.pullList.setVisibility(View.GONE);
		
		this.okButton.setOnClickListener(clickListener);
		
		if (this.tags.size() != 0) {
			tags.setAdapter(new ColorTagAdapter(this, this, this.tags));
			tags.setVisibility(View.VISIBLE);
		}
		
		addContentView(v);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that it applies to the window.
		setTheme(ThemeUtil.getStyleId(this, "WindowTitleTheme"));
		super.onCreate(savedInstanceState);
	}
	
    @Override
    protected void onDestroy() {
    	// Releases the searcher, then the marker bitmap and map, before the base class tears down.
    	poiSearcher.destroy();
        if(markerIcon != null) {
        	markerIcon.recycle();
        	markerIcon = null;
        }
        if(mapView != null) {
        	mapView.onDestroy();
        	mapView = null;
        }
    	super.onDestroy();
	}

    //在周边列表点击项目名称事件处理
	public void onItemClick(View view) {
		showProgress("搜索周边...");
		String tag = ((TextView) view).getText().toString();
		this.searchInput.setText(tag);
		this.searchInput.setSelection(tag.length());
		// Runs onSearchClick first so that searchKey and pageIndex are set before startSearch
		// reads them.
		this.onSearchClick(this.searchInput);
		this.poiSearcher.startSearch(this.searchKey, this.centerLatLng, pageSize, this.pageIndex);
	}
	
	//点击地图按钮
	public void onNearToMapClick(View view){
		// The map button's tag holds its row position in poiResults.
		int pos = (Integer)view.getTag();
		JSONObject record = this.poiResults.optJSONObject(pos);
		this.selectedPoi = (PoiInfo)record.opt("Info");
		HospNearByActivity.this.perform();
	}
	
    @Override
    protected void onPause() {
        if(this.mapView!=null){
        	this.mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(this.mapView!=null){
        	this.mapView.onResume();
        }
        super.onResume();
    }
}
