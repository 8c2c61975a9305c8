/*
 * On a successful load, hides the activity's progress indicator and, only when its type is "Map",
 * hands id and info to the map view's loadImage.
 */
package com.ralderel.pit.hospital;

import com.ralderel.util.PairCallback;

final class MapInfoSuccessListener implements PairCallback {

	final HotMapDetailActivity hotMapActivity;

	MapInfoSuccessListener(HotMapDetailActivity hotMapActivity) {
		this.hotMapActivity = hotMapActivity;
	}

	@Override
	public final void onResult(String id, String info) {

		hotMapActivity.hideProgress();

		if ("Map".equals(hotMapActivity.type))
			hotMapActivity.mapView.loadImage(id, info);
	}
}
