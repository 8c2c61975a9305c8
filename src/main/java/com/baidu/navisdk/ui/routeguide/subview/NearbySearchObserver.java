/*
 * Receives POI searcher callbacks for a NearbySearchSubview and applies catalog space-search
 * outcomes to it. Only notifications whose second argument is 3 are handled, and only events 258
 * and 259; the payload is always cast to SearchArg. On success it pushes the POI list to the
 * owner's map layer and records that a result exists. On an offline failure with a network
 * present, it reissues the same catalog and circle online, and that outcome comes back through
 * this same observer.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.jar.JarUtils;
import com.ralderel.pitcqflzx.R;

class NearbySearchObserver implements BNPoiSearcherObserver {
	/**
	 * Subview whose package-private fields (activity, searchButton, catalogId, searchCircle,
	 * searchCount, hasSearchResult) this observer reads and writes.
	 */
	final NearbySearchSubview owner;
	NearbySearchObserver (NearbySearchSubview owner) {
		this.owner = owner;
	}

		@Override
		public void update(BNSubject bnsubject, int i, int event, Object obj) {
			LogUtil.e("RouteGuide", "event:" + event);
			if (3 == i) {
				switch (event) {
				case 258: // space search succeeded
					LogUtil
							.e("RouteGuide",
									"searchSpace. asynSpaceSearchByCatalog success, netmode = "
											+ ((BNPoiSearcherObserver.SearchArg) obj).mNetMode);
					String detailInfo;
					if (((BNPoiSearcherObserver.SearchArg) obj).mPoiList.size() > 0) {
						detailInfo = JarUtils.getResources().getString(
								R.id.datalist_lbl_doctordept)
								+ ((BNPoiSearcherObserver.SearchArg) obj).mPoiList
										.size()
								+ JarUtils.getResources().getString(
										R.id.datalist_txt_qryval);
					} else {
						detailInfo = JarUtils.getResources().getString(
								R.id.datalist_txt_comment);
					}

					owner.updateBkgLayer2(((BNPoiSearcherObserver.SearchArg) obj).mPoiList);
					com.baidu.navisdk.ui.routeguide.a.c.a().F();
					owner.setButtonImage(R.drawable.pitcqflzx);
					// Lets the owner's refreshSearch run, and a searchCount above 0 moves later
					// search centres from the guidance point to the screen centre.
					owner.hasSearchResult = true;
					// The owner's constructor leaves the button unclickable, so it becomes usable
					// only after a successful search.
					owner.searchButton.setClickable(true);
					owner.searchCount++;

					break;
				case 259: // space search failed
					LogUtil.e("RouteGuide",
							"searchSpace. asynSpaceSearchByCatalog failed, netmode = "
									+ ((BNPoiSearcherObserver.SearchArg) obj).mNetMode);
					// net mode 0 is offline
					if (((BNPoiSearcherObserver.SearchArg) obj).mNetMode == 0) {
						if (!NetworkUtils.isNetworkAvailable(owner.activity)) {
							TipTool
									.onCreateToastDialog(
											owner.activity,
											JarUtils.getResources().getString(
													R.id.datalist_btn_qry2));
							com.baidu.navisdk.ui.routeguide.a.c.a()
									.F();
						} else {
							LogUtil
									.e("RouteGuide",
											"searchSpace. asynSpaceSearchByCatalog try ONLINE");
							// retry the same search online
							boolean result = BNPoiSearcher
									.getInstance()
									.asynSpaceSearchByCatalog(
											owner.catalogId,
											owner.searchCircle, 20,
											1);
							// The retry passes net mode 1, so if it fails its callback takes the
							// online branch below and is not retried again; a false return gets
							// the same F() call as the other failure paths.
							if (!result) {
								com.baidu.navisdk.ui.routeguide.a.c.a()
										.F();
							}
						}
					} else {
						LogUtil.e("RouteGuide",
								"searchSpace. asynSpaceSearchByCatalog failed when ONLINE");
						TipTool.onCreateToastDialog(
								owner.activity,
								JarUtils.getResources().getString(
										R.id.datalist_pnl_qry));
						com.baidu.navisdk.ui.routeguide.a.c.a().F();
						return;
					}
					break;
				}
			}
			return;
		}

	}
