// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.poi.PoiCitySearchOption. The
// stand-in source holds no city names, so the city is not matched.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
	String keyword;
	int pageCapacity = 10, pageNum;

	public PoiCitySearchOption city(String city) {
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiCitySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}

	public PoiCitySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}
}
