// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.comapi.routeplan.BNRoutePlaner: keeps the
// observer of route planning (null clears it).
package com.baidu.navisdk.comapi.routeplan;

import com.baidu.navisdk.ui.widget.RoutePlanObserver;

public class BNRoutePlaner {
	private static final BNRoutePlaner instance = new BNRoutePlaner();
	private RoutePlanObserver observer;

	public static BNRoutePlaner getInstance() {
		return instance;
	}

	public void setObserver(RoutePlanObserver observer) {
		this.observer = observer;
	}
}
