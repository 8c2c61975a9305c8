/*
 * Builds the nearby-search panel shown during route guidance and runs catalog space searches whose
 * results arrive asynchronously in NearbySearchObserver. A category tap sets catalogId and
 * searchMode, then startSpaceSearch picks a centre, radius, net mode and page size and asks the
 * BNPoiSearcher singleton to search. The observer calls back into updateBkgLayer2 and
 * setButtonImage and writes the package-private fields, which form the state shared by the two
 * classes. showPoi later shows one POI from PoiSearchModel in an info bar from which it can be
 * passed on as a via point. The constructor registers the observer with the singleton, and release
 * removes both the view and the observer.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comjni.tools.JNITools;
import com.ralderel.pitcqflzx.R;

import java.util.ArrayList;
import java.util.Iterator;

public class NearbySearchSubview extends h implements View.OnClickListener {
	/**
	 * Package-private so the observer can use it for toasts and its network check.
	 */
	Activity activity;

	private ViewGroup container;

	private View rootView;

	private LinearLayout itemText, itemTitleBig;

	private TextView itemTitle;

	private RelativeLayout adMark, image, comLayout;

	private ImageView advertisement, label, topAd, bike;

	private TextView detailItem, detailTopImage, detailTopQuery, bikeLable, adMiddleText;

	private RelativeLayout itemBkg;

	/**
	 * Three views themed together in applyTheme; a null slot is skipped there.
	 */
	private View[] itemBkg2;

	private LinearLayout resultPanel;

	ImageButton searchButton;

	private RelativeLayout poiInfoBar;

	private TextView poiSnippet1;

	private ImageView poiActionButton;

	/**
	 * Hex codes without a 0x prefix, indexed 0 to 3 by the four category buttons in onClick, so
	 * the array needs at least four entries.
	 */
	private String[] catalogCodes;

	private String[] catalogLabels;

	/**
	 * Category index 0 to 3 set in onClick, -1 before any tap; 3 widens the radius, and the value
	 * is passed to updateBkgCache with the result points.
	 */
	private int searchMode = -1;

	/**
	 * Set by the observer after a successful search; refreshSearch does nothing until then.
	 */
	boolean hasSearchResult;

	/**
	 * Parsed from catalogCodes in onClick; the observer reads it again for its online retry.
	 */
	int catalogId;

	/**
	 * Count of successful searches; only the value 0 lets the guidance point serve as centre.
	 */
	int searchCount = 0;

	/**
	 * Latest search area, read by the observer's retry and by centerMapOnSearchCircle.
	 */
	SearchCircle searchCircle;

	private SearchPoi selectedPoi;

	/**
	 * True from enterSearchMode until goBack; decides which path handleBack takes and which panel
	 * showPoi leaves visible.
	 */
	private boolean inDetailMode = false;

	/**
	 * Starts an asynchronous catalog search; the result arrives later in the observer, not as a
	 * return value.
	 */
	private void startSpaceSearch() {
		if (poiInfoBar != null) {
			poiInfoBar.setVisibility(View.GONE);
		}

		com.baidu.navisdk.ui.routeguide.a.c.a().b(
				JarUtils.getResources().getString(R.id.datalist_btn_qry));
		// Any earlier query is cancelled before the new one is issued.
		BNPoiSearcher.getInstance().cancelQuery();

		GeoPoint searchCenter = new GeoPoint();
		int statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
		// the first search tries the guidance point, later ones use the screen centre
		if (searchCount == 0) {
			searchCenter = com.baidu.navisdk.ui.routeguide.a.b.a().g();
			if (!searchCenter.isValid()) {
				// Screen centre below the status bar: on a 1080 x 1920 screen with a 60 px bar the
				// point is (540, 930).
				searchCenter = com.baidu.navisdk.ui.routeguide.a.a_2.b()
						.a(ScreenUtil.getWidth(activity) / 2, (ScreenUtil.getHeight(activity) - statusBarHeight) / 2);
			}
		} else {
			searchCenter = com.baidu.navisdk.ui.routeguide.a.a_2.b()
					.a(ScreenUtil.getWidth(activity) / 2, (ScreenUtil.getHeight(activity) - statusBarHeight) / 2);
		}

		// Radius 5000 for categories 0 to 2 and 60000 for category 3, in whatever units
		// SearchCircle takes.
		int range = 5000;
		if (searchMode == 3) {
			range = 60000;
		}
		searchCircle = new SearchCircle(searchCenter, range);
		// net mode: 0 = offline, 1 = online
		int netMode = 0;
		// Offline search is chosen whenever the local searcher reports successful creation;
		// otherwise the search goes online.
		boolean isSupportLocalSearch = BNPoiSearcher.getInstance()
				.isCreateSuccess(0);
		LogUtil.e("RouteGuide", "searchSpace. isSupportLocalSearch = "
				+ isSupportLocalSearch);
		if (isSupportLocalSearch) {
			netMode = 0;
			LogUtil.e("RouteGuide",
					"searchSpace. asynGetPoiByPoint, netMode = NL_Net_Mode_OffLine");
		} else {
			netMode = 1;
			LogUtil.e("RouteGuide",
					"searchSpace. asynGetPoiByPoint, netMode = NL_Net_Mode_OnLine");
		}

		// Offline asks for 100 results per page and online for 20; the observer's online retry
		// also asks for 20.
		int page_size = 0;
		if (netMode == 0) {
			page_size = 100;
		} else if (netMode == 1) {
			page_size = 20;
		}
		// Only an online search needs the network here; an offline failure is handled later in the
		// observer.
		if (!NetworkUtils.isNetworkAvailable(activity)
				&& netMode == 1) {
			TipTool.onCreateToastDialog(
					activity,
					JarUtils.getResources().getString(
							R.id.datalist_btn_qry2));
			com.baidu.navisdk.ui.routeguide.a.c.a().F();
		} else {
			LogUtil.e("RouteGuide", "searchSpace by catalog:" + catalogId
					+ " center:" + searchCircle + " in netMode:" + netMode);
			boolean result = BNPoiSearcher.getInstance()
					.asynSpaceSearchByCatalog(catalogId, searchCircle, page_size,
							netMode);
			// A false return gets the same F() call as the no-network path above.
			if (!result) {
				com.baidu.navisdk.ui.routeguide.a.c.a().F();
			}
		}
	}

	/**
	 * Inflates the panel, binds each view by id, hides the result panel and POI bar, leaves the
	 * search button invisible and unclickable, loads the catalog arrays and registers the observer
	 * before adding the root view to the container.
	 */
	public NearbySearchSubview(Activity activity, ViewGroup container,
			b owner) {

		this.activity = activity;
		a = owner;
		this.container = container;
		rootView = JarUtils.inflate(activity, R.layout.deptdetail_page, null);
		itemText = (LinearLayout) rootView.findViewById(R.dimen.itemtext);
		itemTitle = (TextView) rootView.findViewById(R.dimen.itemtitle);
		itemTitleBig = (LinearLayout) rootView
				.findViewById(R.dimen.itemtitlebig);
		adMark = (RelativeLayout) rootView.findViewById(R.dimen.textsize);
		advertisement = (ImageView) rootView.findViewById(R.dimen.rowpadding);
		detailItem = (TextView) rootView
				.findViewById(R.dimen.indicator_right_padding);
		image = (RelativeLayout) rootView
				.findViewById(R.dimen.indicator_internal_padding);
		label = (ImageView) rootView
				.findViewById(R.dimen.header_footer_left_right_padding);
		detailTopImage = (TextView) rootView
				.findViewById(R.dimen.header_footer_top_bottom_padding);
		itemBkg = (RelativeLayout) rootView
				.findViewById(R.dimen.listview_item_margin_left);
		topAd = (ImageView) rootView
				.findViewById(R.dimen.listview_item_margin_right);
		detailTopQuery = (TextView) rootView
				.findViewById(R.dimen.listview_item_padding_left);
		comLayout = (RelativeLayout) rootView
				.findViewById(R.dimen.listview_item_padding_bottom);
		bike = (ImageView) rootView
				.findViewById(R.dimen.listview_item_padding_top);
		bikeLable = (TextView) rootView
				.findViewById(R.dimen.listview_item_textsize_big);
		itemBkg2 = new View[3];
		itemBkg2[0] = rootView.findViewById(R.dimen.indicator_corner_radius);
		itemBkg2[1] = rootView.findViewById(R.dimen.lbl_textsize_big);
		itemBkg2[2] = rootView.findViewById(R.dimen.listview_item_padding_right);
		poiInfoBar = (RelativeLayout) rootView
				.findViewById(R.dimen.listview_item_textsize);
		adMiddleText = (TextView) rootView
				.findViewById(R.dimen.page_padding_bottom);
		poiSnippet1 = (TextView) rootView
				.findViewById(R.dimen.page_padding_top);
		ImageView ivIcon = poiActionButton = (ImageView) rootView
				.findViewById(R.dimen.page_padding_right);
		resultPanel = (LinearLayout) rootView.findViewById(R.dimen.itemtextbig);
		poiInfoBar.setVisibility(View.GONE);
		showResultPanel(false);
		searchButton = (ImageButton) rootView.findViewById(R.dimen.page_margin_top);
		searchButton.setVisibility(View.INVISIBLE);
		searchButton.setClickable(false);
		setButtonImage(R.drawable.pitcq1y);
		searchButton.setOnClickListener(new M(this));
		catalogCodes = JarUtils.getResources().getStringArray(
				R.string.app_picker_name);
		catalogLabels = JarUtils.getResources().getStringArray(
				R.string.app_name);
		itemText.setOnClickListener(this);
		adMark.setOnClickListener(this);
		image.setOnClickListener(this);
		itemBkg.setOnClickListener(this);
		comLayout.setOnClickListener(this);
		ivIcon.setOnClickListener(this);
		poiInfoBar.setOnClickListener(this);
		resultPanel.setOnClickListener(this);

		// observer is already non-null here because Java runs field initialisers before the
		// constructor body, even though its declaration appears further down.
		BNPoiSearcher.getInstance().setObserver(observer);
		hasSearchResult = false;
		this.container.addView(rootView);
	}

	/**
	 * Replaces the layer-4 cache with the view points of the given POIs, tagged with searchMode;
	 * an empty list stores an empty cache, clears it and skips recentring the map.
	 */
	void updateBkgLayer2(ArrayList poiList) {
		LogUtil.e("RouteGuide", "updateBkgLayer()");

		ArrayList arraylist = new ArrayList();
		arraylist.clear();

		if (poiList.size() == 0) {
			BNPoiSearcher.getInstance().updateBkgCache(arraylist, searchMode);
			BNPoiSearcher.getInstance().clearBkgCache();
			
			com.baidu.navisdk.ui.routeguide.a.a_2.b().d(4);
		} else {
			// Only each POI's mViewPoint reaches the cache; names and other data stay in the list.
			Iterator iterator = poiList.iterator();
			while (iterator.hasNext()) {
				SearchPoi poi = (SearchPoi) iterator.next();
				arraylist.add(poi.mViewPoint);
			}
			
			// Layer 4 is made visible before its cache is refreshed and updateLayer(4) is called,
			// and only then is the map recentred.
			BNMapController.getInstance().showLayer(4, true);

			BNPoiSearcher.getInstance().updateBkgCache(arraylist, searchMode);
			BNMapController.getInstance().updateLayer(4);
			centerMapOnSearchCircle(poiList);
		}
	}

	/**
	 * Recentres on searchCircle's centre at level 15 with no tilt and no offsets.
	 */
	private void centerMapOnSearchCircle(ArrayList poiList) {
		MapStatus status = com.baidu.navisdk.ui.routeguide.a.a_2.b()
				.k();
		if (status != null) {
			// The E6 coordinates are divided by 100000.0 before conversion, so a longitudeE6 of
			// 11639750 becomes 116.3975; the converted values are read back as the ints MCx and
			// MCy.
			Bundle bundle = JNITools.LL2MC(searchCircle.mCenter.getLongitudeE6()
					/ 100000.0, searchCircle.mCenter
					.getLatitudeE6()
					/ 100000.0);

			status._CenterPtX = bundle.getInt("MCx");
			status._CenterPtY = bundle.getInt("MCy");
			status._Level = 15f;
			status._Rotation = 1;
			status._Overlooking = 0;
			status._Xoffset = 0l;
			status._Yoffset = 0l;

		}
		// The status goes on with 500 as the second argument, against 300 in showPoi.
		com.baidu.navisdk.ui.routeguide.a.a_2.b().a(status, 500);
	}

	private BNPoiSearcherObserver observer = new NearbySearchObserver(this);

	/**
	 * A false result is only logged, with no message to the user and no change to the panel.
	 */
	private void addViaPointToRoute() {
		boolean result = com.baidu.navisdk.ui.routeguide.a.b.a().a(
				selectedPoi);
		if (!result) {
			LogUtil.e("RouteGuide", "addViaPtToCalcRoute Failed");
		}
	}

	/**
	 * Shows either the result panel or itemText, never both, and does nothing until both views are
	 * bound.
	 */
	private void showResultPanel(boolean isShow) {
		if (resultPanel != null && itemText != null) {
			if (isShow) {
				resultPanel.setVisibility(View.VISIBLE);
				itemText.setVisibility(View.INVISIBLE);
			} else {
				resultPanel.setVisibility(View.INVISIBLE);
				itemText.setVisibility(View.VISIBLE);
			}
		}
	}

	private void zoomToRoute() {
		BNRoutePlaner.getInstance().zoomToRouteBound();
	}

	/**
	 * Sends the same state-machine event as handleBack's plain path, then leaves detail mode so
	 * the next back press takes that plain path.
	 */
	private void goBack() {
		RouteGuideFSM.getInstance().run("[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");
		com.baidu.navisdk.ui.routeguide.a.c.a().l();
		com.baidu.navisdk.ui.routeguide.a.c.a().m();
		
		inDetailMode = false;
	}

	/**
	 * Called by the constructor and by the observer after a successful search, so searchButton
	 * must already be bound.
	 */
	public void setButtonImage(int resid) {
		searchButton.setImageDrawable(JarUtils.getResources().getDrawable(
				resid));

	}

	/**
	 * Hiding uses GONE, whereas the constructor starts the button as INVISIBLE.
	 */
	public void setButtonVisible(boolean visible) {
		if (searchButton != null) {
			if (visible) {
				searchButton.setVisibility(View.VISIBLE);
			} else {
				searchButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Recentres the map on the chosen POI from the shared PoiSearchModel, opens the info bar with
	 * its name and keeps the panel that matches inDetailMode; a null list or an index past its end
	 * returns before anything changes on screen.
	 */
	public void showPoi(final int poiIndex) {
		LogUtil.e("RouteGuide", "poiIndex = " + poiIndex);
		PoiSearchModel m = (PoiSearchModel) NaviDataEngine.getInstance()
				.getModel("PoiSearchModel");
		selectedPoi = new SearchPoi();
		// With 3 POIs, index 3 meets 3 > 2 and returns, while index 2 is shown.
		if (m.getPoiList() == null || poiIndex > m.getPoiList().size() - 1) {
			return;
		}
		selectedPoi = (SearchPoi) m.getPoiList().get(poiIndex);

		MapStatus status = com.baidu.navisdk.ui.routeguide.a.a_2.b()
				.k();
		if (status != null) {
			Bundle bundle = JNITools.LL2MC(selectedPoi.mViewPoint
					.getLongitudeE6()
					/ 100000.0, selectedPoi.mViewPoint
					.getLatitudeE6()
					/ 100000.0);

			status._CenterPtX = bundle.getInt("MCx");
			status._CenterPtY = bundle.getInt("MCy");
			status._Rotation = 1;
			status._Overlooking = 0;
			status._Xoffset = 0l;
			status._Yoffset = 0l;

		}
		com.baidu.navisdk.ui.routeguide.a.a_2.b().a(status, 300);
		poiInfoBar.setVisibility(View.VISIBLE);
		showResultPanel(inDetailMode);
		poiActionButton.setVisibility(View.VISIBLE);
		poiSnippet1.setText(selectedPoi.mName);
	}
	
	/**
	 * Switches the themed views between day and night drawables and colours; if any checked view
	 * is null the method returns without changing anything.
	 */
	public void applyTheme(boolean isDayMode) {
		if (itemText == null || searchButton == null || searchButton == null || itemTitleBig == null
				|| poiInfoBar == null || detailItem == null || detailTopImage == null
				|| bikeLable == null || detailTopQuery == null
				|| adMiddleText == null || poiSnippet1 == null || itemTitle == null) {
			return;
		}
		itemText.setBackgroundDrawable(isDayMode ? JarUtils.getResources()
				.getDrawable(R.drawable.ad_b6) : JarUtils.getResources()
				.getDrawable(R.drawable.ad_b5));
		searchButton.setBackgroundDrawable(isDayMode ? JarUtils.getResources()
				.getDrawable(R.drawable.ad_b6) : JarUtils.getResources()
				.getDrawable(R.drawable.ad_b5));
		if (searchButton.isClickable()) {
			searchButton
					.setImageDrawable(isDayMode ? JarUtils.getResources()
							.getDrawable(R.drawable.pitcqflzx)
							: JarUtils.getResources().getDrawable(
									R.drawable.pitcq1y));
		} else {
			searchButton
					.setImageDrawable(isDayMode ? JarUtils.getResources()
							.getDrawable(R.drawable.pitcqflzx)
							: JarUtils.getResources().getDrawable(
									R.drawable.pitcq1y));
		}
		itemTitleBig.setBackgroundDrawable(isDayMode ? JarUtils.getResources()
				.getDrawable(R.drawable.ad_b6) : JarUtils.getResources()
				.getDrawable(R.drawable.ad_b5));
		poiInfoBar.setBackgroundDrawable(isDayMode ? JarUtils.getResources()
				.getDrawable(R.drawable.ad_b6) : JarUtils.getResources()
				.getDrawable(R.drawable.ad_b5));
		adMark.setBackgroundDrawable(isDayMode ? JarUtils.getResources()
				.getDrawable(R.drawable.icon_map_zoomin) : JarUtils
				.getResources().getDrawable(R.drawable.icon_map_zoomout));
		image.setBackgroundDrawable(isDayMode ? JarUtils.getResources()
				.getDrawable(R.drawable.icon_map_zoomin) : JarUtils
				.getResources().getDrawable(R.drawable.icon_map_zoomout));
		comLayout.setBackgroundDrawable(isDayMode ? JarUtils.getResources()
				.getDrawable(R.drawable.icon_map_zoomin) : JarUtils
				.getResources().getDrawable(R.drawable.icon_map_zoomout));
		itemBkg.setBackgroundDrawable(isDayMode ? JarUtils.getResources()
				.getDrawable(R.drawable.icon_map_zoomin) : JarUtils
				.getResources().getDrawable(R.drawable.icon_map_zoomout));
		// Colours are ARGB ints with full alpha; each night value is lighter than its day value.
		detailItem.setTextColor(isDayMode ? 0xFF3F484B : 0xFF88969E);
		detailTopImage.setTextColor(isDayMode ? 0xFF3F484B : 0xFF88969E);
		bikeLable.setTextColor(isDayMode ? 0xFF3F484B : 0xFF88969E);
		detailTopQuery.setTextColor(isDayMode ? 0xFF3F484B : 0xFF88969E);
		adMiddleText.setTextColor(isDayMode ? 0xFF3F484B : 0xFF7D8487);
		poiSnippet1.setTextColor(isDayMode ? 0xFF333333 : 0xFFB2DDC1);
		label
				.setImageDrawable(isDayMode ? JarUtils.getResources()
						.getDrawable(R.drawable.pub) : JarUtils.getResources()
						.getDrawable(R.drawable.pitshjz));
		advertisement.setImageDrawable(isDayMode ? JarUtils.getResources().getDrawable(
				R.drawable.pic_zoomin) : JarUtils.getResources().getDrawable(
				R.drawable.pic_zoom_out_metro));
		topAd.setImageDrawable(isDayMode ? JarUtils.getResources().getDrawable(
				R.drawable.pit) : JarUtils.getResources().getDrawable(
				R.drawable.pic_zoomout));
		bike.setImageDrawable(isDayMode ? JarUtils.getResources().getDrawable(
				R.drawable.pitjz1y) : JarUtils.getResources().getDrawable(
				R.drawable.pitcsfy));
		itemTitle.setTextColor(isDayMode ? 0xFF3F484B : 0xFF88969E);
		for (int i = 0; i < itemBkg2.length; i++) {
			if (itemBkg2[i] != null) {
				itemBkg2[i]
						.setBackgroundDrawable(isDayMode ? JarUtils
								.getResources()
								.getDrawable(
										R.drawable.pic_tabwidget_spider_metro)
								: JarUtils.getResources().getDrawable(
										R.drawable.pic_text_select));
			}
		}
	}

	/**
	 * Removes the panel from its container and unregisters the observer; rootView becomes null,
	 * which d() and e() then tolerate.
	 */
	public void release() {
		if (container != null && rootView != null) {
			container.removeView(rootView);
			rootView = null;
		}
		BNPoiSearcher.getInstance().deleteObserver(observer);
	}

	/**
	 * Shows the root view before the inherited d() runs; after release only super.d() runs.
	 */
	@Override
	protected void d() {
		if (rootView != null) {
			rootView.setVisibility(View.VISIBLE);
		}
		super.d();
	}

	@Override
	protected void e() {
		if (rootView != null) {
			rootView.setVisibility(View.GONE);
		}
		super.e();
	}

	/**
	 * Repeats the search with the current catalogId and searchMode, but only once a search has
	 * succeeded.
	 */
	public void refreshSearch() {
		if (hasSearchResult) {
			startSpaceSearch();
		}
	}

	/**
	 * Enters detail mode: shows the result panel in place of itemText and calls zoomToRouteBound
	 * before the map calls that follow.
	 */
	public void enterSearchMode() {
		inDetailMode = true;
		showResultPanel(true);
		zoomToRoute();
		com.baidu.navisdk.ui.routeguide.a.a_2.b().b(3);
		com.baidu.navisdk.ui.routeguide.a.a_2.b().a(3, true);
		com.baidu.navisdk.ui.routeguide.a.a_2.b().a(4, true);
		com.baidu.navisdk.ui.routeguide.a.a_2.b().a(14, false);
	}

	/**
	 * In detail mode the back action also resets detail state through goBack; otherwise only the
	 * state-machine event is sent.
	 */
	public void handleBack() {
		if (inDetailMode) {
			goBack();
		} else {
			RouteGuideFSM.getInstance().run("[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// catalog codes are stored as hex strings
		if (R.dimen.itemtext == viewId) {
			handleBack();
		} else if (R.dimen.textsize == viewId) {
			// Integer.decode reads the 0x-prefixed code as hex, so a code of 1A gives catalogId
			// 26; a code that is not hex throws NumberFormatException.
			catalogId = (Integer.decode("0x" + catalogCodes[0])).intValue();
			searchMode = 0;
			startSpaceSearch();
		} else if (R.dimen.indicator_internal_padding == viewId) {
			catalogId = (Integer.decode("0x" + catalogCodes[1])).intValue();
			searchMode = 1;
			startSpaceSearch();
		} else if (R.dimen.listview_item_margin_left == viewId) {
			catalogId = (Integer.decode("0x" + catalogCodes[2])).intValue();
			searchMode = 2;
			startSpaceSearch();
		} else if (R.dimen.listview_item_padding_bottom == viewId) {
			catalogId = (Integer.decode("0x" + catalogCodes[3])).intValue();
			searchMode = 3;
			startSpaceSearch();
		} else if (R.dimen.page_padding_right == viewId) {
			// The action icon only hides the info bar; selectedPoi keeps its value.
			poiInfoBar.setVisibility(View.GONE);
		} else if (R.dimen.listview_item_textsize == viewId) {
			// Tapping the info bar passes the selected POI to addViaPointToRoute.
			addViaPointToRoute();
		} else if (R.dimen.itemtextbig == viewId) {
			goBack();
		}
	}

}
