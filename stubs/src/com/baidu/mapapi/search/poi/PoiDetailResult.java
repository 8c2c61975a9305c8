// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.poi.PoiDetailResult. The stand-in
// source has no place uids, so a detail search is always RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	PoiDetailResult() {
		error = ERRORNO.RESULT_NOT_FOUND;
	}
}
