/*
 * Worker thread that builds the option for its search type and hands it to the owner's PoiSearch.
 * The answer arrives later through the owner's listener callbacks, not from run. The one
 * constructor sets the nearby type, keyword, location, page size and page.
 */
package com.ralderel.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;

final class PoiSearchThread extends Thread {

	final PoiSearchHelper owner;
	
	private String poiUid;
	
	private String keyword;
	private String city;
	private LatLng location;
	private LatLngBounds bounds;
	
	private int searchType;
	
	private int pageCapacity;
	private int pageNum;
	private int radius;
	
	@Override
	public void run() {
		// Type codes are read from the owner at run time, so they always match the helper's
		// values. A type that matches none of them submits nothing.
		if (searchType == owner.cityType) {
			PoiCitySearchOption option = new PoiCitySearchOption();
			option.city(city).keyword(keyword).pageCapacity(pageCapacity).pageNum(pageNum);
			owner.poiSearch.searchInCity(option);
		} else if (searchType == owner.nearbyType) {
			PoiNearbySearchOption option = new PoiNearbySearchOption();
			option.keyword(keyword).location(location).pageCapacity(pageCapacity).pageNum(pageNum).radius(radius);
			owner.poiSearch.searchNearby(option);
		} else if (searchType == owner.boundType) {
			PoiBoundSearchOption option = new PoiBoundSearchOption();
			option.keyword(keyword).bound(bounds).pageCapacity(pageCapacity).pageNum(pageNum);
			owner.poiSearch.searchInBound(option);
		} else if (searchType == owner.detailType) {
			PoiDetailSearchOption option = new PoiDetailSearchOption();
			option.poiUid(poiUid);
			owner.poiSearch.searchPoiDetail(option);
		}
	}
	
	public PoiSearchThread(PoiSearchHelper helper, String nkw, LatLng llg, int nPer, int nPage) {
		owner = helper;
		keyword = nkw;
		location = llg;
		pageCapacity = nPer;
		// The caller counts pages from 1, the SDK from 0.
		pageNum = nPage - 1;
		// Every nearby search built here uses the same fixed radius of 5000.
		radius = 5000;
		searchType = owner.nearbyType;
	}
}
