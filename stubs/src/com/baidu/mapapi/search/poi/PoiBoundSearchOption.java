// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.poi.PoiBoundSearchOption.
// LatLngBounds carries no corners in the stand-in, so the bound is not matched.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLngBounds;

public class PoiBoundSearchOption {
	String keyword;
	int pageCapacity = 10, pageNum;

	public PoiBoundSearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiBoundSearchOption bound(LatLngBounds bound) {
		return this;
	}

	public PoiBoundSearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}

	public PoiBoundSearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}
}
