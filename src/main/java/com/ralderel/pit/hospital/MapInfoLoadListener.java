/*
 * Handles a failed map info load for HotMapDetailActivity by hiding its progress indicator, then
 * either loading the image anyway or replacing the map with an error message.
 */
package com.ralderel.pit.hospital;

import android.view.View;

import com.ralderel.util.FileUtil;
import com.ralderel.util.LoadFailListener;

final class MapInfoLoadListener implements LoadFailListener {

	final HotMapDetailActivity hotMapActivity;

	MapInfoLoadListener(HotMapDetailActivity hotMapActivity) {
		this.hotMapActivity = hotMapActivity;
	}

	@Override
	public final void onLoadFail(String id, String errorCode) {
				
		hotMapActivity.hideProgress();
		
		// errorCode is tested as a file path; the image is still loaded only from an existing path
		// on a "Map" screen.
		if (FileUtil.pathExists(errorCode) && "Map".equals(hotMapActivity.type)) {
			hotMapActivity.mapView.loadImage(id, errorCode);
		} else {
			hotMapActivity.emptyView.setText("加载室内地图信息出错！");
			hotMapActivity.mapView.setVisibility(View.GONE);
			hotMapActivity.emptyView.setVisibility(View.VISIBLE);
		}
	}

}
