// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.poi.PoiSearch, a web service the
// tests cannot reach. It searches a list of places read from the system property "baidu.poi"
// ("name|address|lat|lng" entries separated by ';'; none when unset): a place matches when the
// keyword is empty or in its name or address; a nearby search keeps the places within the radius
// (haversine) nearest first. Pages are pageCapacity long, pageNum counting from 0 as in the SDK.
// The listener is called on the searching thread; an empty page is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchInCity(PoiCitySearchOption option) {
		answer(option.keyword, null, 0, option.pageCapacity, option.pageNum);
	}

	public void searchNearby(PoiNearbySearchOption option) {
		answer(option.keyword, option.location, option.radius, option.pageCapacity, option.pageNum);
	}

	public void searchInBound(PoiBoundSearchOption option) {
		answer(option.keyword, null, 0, option.pageCapacity, option.pageNum);
	}

	public void searchPoiDetail(PoiDetailSearchOption option) {
		if (listener != null)
			listener.onGetPoiDetailResult(new PoiDetailResult());
	}

	public void destroy() {
		listener = null;
	}

	private void answer(String keyword, final LatLng center, int radius, int pageCapacity, int pageNum) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		String source = System.getProperty("baidu.poi", "");
		for (String entry : source.split(";")) {
			String[] f = entry.split("\\|");
			if (f.length < 4)
				continue;
			PoiInfo poi = new PoiInfo();
			poi.name = f[0].trim();
			poi.address = f[1].trim();
			poi.location = new LatLng(Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim()));
			boolean keywordMatch = keyword == null || keyword.length() == 0 || poi.name.contains(keyword)
					|| poi.address.contains(keyword);
			if (keywordMatch && (center == null || DistanceUtil.getDistance(center, poi.location) <= radius))
				found.add(poi);
		}
		if (center != null) {
			Collections.sort(found, new Comparator<PoiInfo>() {
				@Override
				public int compare(PoiInfo a, PoiInfo b) {
					return Double.compare(DistanceUtil.getDistance(center, a.location), DistanceUtil.getDistance(center, b.location));
				}
			});
		}
		int from = Math.min(found.size(), pageNum * pageCapacity);
		PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + pageCapacity))));
		if (listener != null)
			listener.onGetPoiResult(result);
	}
}
