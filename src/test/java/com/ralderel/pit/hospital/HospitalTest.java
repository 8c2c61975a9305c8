package com.ralderel.pit.hospital;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralderel.pit.AppTestBase;
import com.ralderel.pit.HospMainActivity;
import com.ralderel.pitcqflzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HospitalTest extends AppTestBase {
	@Test
	public void hospitalInfoShowsIntroTrafficAndMapTabs() throws Exception {
		HospMainActivity home = openHome();
		GridView grid = (GridView) home.findViewById(R.id.main_page_slideview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("HospInfo".equals(((Map) grid.getAdapter().getItem(i)).get("tag")))
				grid.performItemClick(null, i, i);
		}
		Intent intent = next(home);
		assertEquals(HospInfoActivity.class.getName(), intent.getComponent().getClassName());
		HospInfoActivity info = open(HospInfoActivity.class, intent);
		assertTrue(((TextView) info.findViewById(R.id.hosp_intro_desc)).getText().toString().startsWith("演示医院是一所"));
		assertTrue(((TextView) info.findViewById(R.id.hosp_traffic_desc)).getText().toString().contains("地铁2号线"));
		TabHost tabs = (TabHost) info.findViewById(R.id.tabbottom_host);
		tabs.setCurrentTab(2);
		assertEquals("HotMap", tabs.getCurrentTabTag());
		tabs.setCurrentTab(3);
		assertEquals("Map", tabs.getCurrentTabTag());
	}

	/** Taps the screen at the middle of the map as shown (the image's middle) until the area's page is started. */
	private static Intent tap(Activity activity, View map) {
		Intent[] started = new Intent[1];
		View screen = activity.getWindow().getDecorView();
		waitUntil(() -> {
			long now = SystemClock.uptimeMillis();
			int[] at = new int[2];
			map.getLocationInWindow(at);
			float x = at[0] + map.getWidth() / 2f, y = at[1] + map.getHeight() / 2f;
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
			ShadowLooper.idleMainLooper();
			return (started[0] = next(activity)) != null;
		});
		assertEquals(HotMapDetailActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	@Test
	public void indoorMapDownloadsAndOpensTappedArea() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		server.file("Images/Maps/F1.png", png.toByteArray());
		server.file("Images/Maps/F1.xml", ("<Map Code=\"F1\" Title=\"门诊楼一层\"><Area Code=\"A1\" Title=\"挂号区\""
				+ " Points=\"0,0,200,200\" Event=\"Map\" Path=\"Images/Maps/A1.png\" Version=\"1\"/></Map>").getBytes("UTF-8"));
		server.file("Images/Maps/A1.png", png.toByteArray());
		server.file("Images/Maps/A1.xml", ("<Map Code=\"A1\"><Area Code=\"B1\" Title=\"挂号处\" Points=\"0,0,200,200\" Event=\"Sheet\">"
				+ "<Item Code=\"101\" Title=\"挂号窗口\" Desc=\"一号窗口\"/></Area></Map>").getBytes("UTF-8"));
		openHome();
		waitUntil(() -> count("basicinfo where Category = 'HospMaps'") > 0);
		HotMapActivity maps = open(HotMapActivity.class, null);
		HotMapDetailActivity area = open(HotMapDetailActivity.class, tap(maps, maps.mapView));
		assertEquals("挂号区", ((TextView) area.findViewById(R.id.title_text)).getText().toString());
		HotMapDetailActivity detail = open(HotMapDetailActivity.class, tap(area, area.mapView));
		assertEquals("挂号处", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
		ListView list = detail.listView;
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("101:一号窗口", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cityMapShowsHospitalAndOwnPosition() throws Exception {
		System.setProperty("baidu.location", "29.5,106.5,20");
		openHome();
		MapMainActivity map = open(MapMainActivity.class, null);
		waitUntil(() -> map.mapLoaded && !map.firstFixPending);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(29.5, map.baiduMap.getLocationData().latitude, 1e-9);
		assertEquals("演示医院", map.targetTitle);
		map.findViewById(R.id.map_main_btn_hospital).performClick();
		assertEquals(29.563010, map.targetLatLng.latitude, 1e-9);
		assertEquals(106.551557, map.targetLatLng.longitude, 1e-9);
		System.clearProperty("baidu.location");
	}

	@Test
	public void nearbySearchOpensRoutesAndNavigation() throws Exception {
		System.setProperty("baidu.poi", "和平药店|解放碑1号|29.565|106.552;远方药店|外地|30.9|107.9");
		openHome();
		MapMainActivity map = open(MapMainActivity.class, null);
		waitUntil(() -> !map.firstFixPending);
		map.findViewById(R.id.map_main_btn_around).performClick();
		HospNearByActivity nearBy = open(HospNearByActivity.class, next(map));
		GridView tags = (GridView) nearBy.findViewById(R.id.map_nearby_gv_tag);
		assertEquals(3, tags.getAdapter().getCount());
		View tag = tags.getAdapter().getView(0, null, tags);
		assertEquals("药店", ((TextView) tag.findViewById(R.id.map_nearby_name)).getText().toString());
		tag.findViewById(R.id.map_nearby_name).performClick();
		waitUntil(() -> nearBy.pullList.getVisibility() == View.VISIBLE);
		ListView list = (ListView) nearBy.pullList.j();
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("和平药店", ((TextView) row.findViewById(R.id.map_nearby_item_title)).getText().toString());
		row.findViewById(R.id.map_nearby_item_imgbtn_onmap).performClick();
		nearBy.findViewById(R.id.map_nearby_tv_driving).performClick();
		HospRouteLineActivity route = open(HospRouteLineActivity.class, next(nearBy));
		waitUntil(() -> route.routeListView.getVisibility() == View.VISIBLE);
		assertEquals(1, route.routeAdapter.getGroupCount());
		assertEquals("和平药店", route.targetTitle);
		route.routeListView.getChildAt(0).findViewById(R.id.map_routeline_group_item_imgbtn_onmap).performClick();
		assertEquals(View.VISIBLE, route.mapContainer.getVisibility());
		route.okButton.performClick(); // 列表: the list comes back in the map's place
		assertTrue(route.routeListView.isShown());
		assertFalse(route.mapContainer.isShown());
		// walking and bus plans come from the tabs
		for (int id : new int[] { R.id.map_routeline_tv_walk, R.id.map_routeline_tv_transit }) {
			route.findViewById(id).performClick();
			waitUntil(() -> route.routeListView.getVisibility() == View.VISIBLE);
			assertTrue(route.findViewById(id).isSelected());
			assertEquals(1, route.routeAdapter.getGroupCount());
		}
		// the driving plan's navigation row starts turn-by-turn guidance
		route.findViewById(R.id.map_routeline_tv_driving).performClick();
		waitUntil(() -> route.routeListView.getVisibility() == View.VISIBLE);
		int navi = -1;
		for (int i = 0; i < route.routeAdapter.getChildrenCount(0); i++) {
			if ("Navi".equals(route.routeAdapter.getChildData(0, i).get("StepType")))
				navi = i;
		}
		route.childClickListener.onChildClick(route.routeListView, null, 0, navi, navi);
		Intent intent = next(route);
		assertEquals(BNavigatorActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("和平药店", intent.getStringExtra("end_name"));
		Activity guide = open(BNavigatorActivity.class, intent);
		guide.onBackPressed();
		assertTrue(guide.isFinishing());
		System.clearProperty("baidu.poi");
	}

	@Test
	public void messageDetailShowsValidityAndBody() {
		openHome();
		android.content.ContentValues values = new android.content.ContentValues();
		values.put("Content", "明日停诊");
		long id = app.getLocalStorage().getWritableDatabase().insert("msgdata", null, values);
		Intent intent = new Intent(app, MsgDetailActivity.class).putExtra("id", String.valueOf(id))
				.putExtra("TS_Create", 1735660800000L).putExtra("TS_Expiry", 1735747200000L);
		MsgDetailActivity detail = open(MsgDetailActivity.class, intent);
		assertEquals("明日停诊", ((TextView) detail.findViewById(R.id.msgdetail_desc)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.msgdetail_time)).getText().toString().contains("~"));
	}
}
