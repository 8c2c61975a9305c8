// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.comapi.routeplan.BNRoutePlaner: takes the
// observer of route planning. The stand-in plans no routes here, so the observer is not kept.
package com.baidu.navisdk.comapi.routeplan;

import com.baidu.navisdk.ui.widget.RoutePlanObserver;

public class BNRoutePlaner {
	private static final BNRoutePlaner instance = new BNRoutePlaner();

	public static BNRoutePlaner getInstance() {
		return instance;
	}

	public void setObserver(RoutePlanObserver observer) {
	}
}
