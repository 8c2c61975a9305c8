/*
 * Fills a caller's JSONObject with reply fields: rsCode 201 and an ErrorInfo in rsMsg for errors,
 * or rsCode 200 and the array in rsDatas for results. JSON failures are logged and can leave the
 * object partly filled.
 */
package com.ralderel.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralderel.ui.ErrorInfo;

@SuppressWarnings("unused")
public final class JsonResponseHelper {
	public static void putError(JSONObject response, String err) {
		try {
			response.put("rsCode", 201);
			response.put("rsMore", false);
			response.put("rsMsg", new ErrorInfo(err));
		} catch (Exception e) {
			AppLog.logException(e);
		}
	}
	
	public static void putError(JSONObject response, Throwable e) {
		try {
		    response.put("rsCode", 201);
			response.put("rsMore", false);
			response.put("rsMsg", new ErrorInfo(e));
		} catch (Exception ex) {
			AppLog.logException(ex);
		}
	}
	
	public static void putResult(JSONObject response, JSONArray array) {
	    if (array == null) array = new JSONArray();
		try {
			response.put("rsCode", 200);
			// A page holding 20 or more items sets rsMore, meaning more may follow. A null array
			// is sent as empty with rsMore false.
			response.put("rsMore", array.length() >= 20);
			response.put("rsDatas", array);
		} catch (JSONException e) {
			AppLog.logException(e);
		}
	}
}
