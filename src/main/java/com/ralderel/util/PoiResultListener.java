/*
 * Callback that PoiSearchHandler calls with the result of a nearby POI search.
 */
package com.ralderel.util;

import com.baidu.mapapi.search.poi.PoiResult;

public interface PoiResultListener {

	void onPoiResult(PoiResult result);
}
