package com.ralderel.pit.hospital;

import android.view.View;

import com.baidu.navisdk.util.common.StringUtils;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.pitcqflzx.R;

/**
 * The OK button runs perform() and the three route mode views run openRouteLine. Any other view
 * is treated as the search button.
 */
final class NearByClickListener implements View.OnClickListener {

	final HospNearByActivity nearByActivity;	
	
	NearByClickListener(HospNearByActivity nearByActivity){
		this.nearByActivity = nearByActivity;
	}
	
	@Override
	public final void onClick(View view) {
		
		if(view == nearByActivity.okButton){
			nearByActivity.perform();
		}else if(view.getId() == R.id.map_nearby_tv_transit || view.getId() == R.id.map_nearby_tv_driving || view.getId() == R.id.map_nearby_tv_walk){
			nearByActivity.openRouteLine(view);
		}else{
			String searchText = nearByActivity.searchInput.getText().toString();
			
			// Empty text only shows a toast; no search or progress dialog is started.
			if (StringUtils.isEmpty(searchText)) {
				AlertDialogs.showToast(nearByActivity, "请输入搜索名称！");
			} else {
				nearByActivity.showProgress("搜索周边...");
				
				// onSearchClick is given the input field before startSearch reads searchKey,
				// centerLatLng and the paging fields from the activity.
				nearByActivity.onSearchClick(nearByActivity.searchInput);
				nearByActivity.poiSearcher.startSearch(nearByActivity.searchKey, nearByActivity.centerLatLng, nearByActivity.pageSize, nearByActivity.pageIndex);
			}
		}
	}
}
