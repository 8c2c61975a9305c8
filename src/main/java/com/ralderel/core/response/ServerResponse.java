/*
 * Wraps one reply from the platform. The two-argument constructor treats text starting with "{" as
 * JSON and fills the return code, message, split-package fields and the Result object; any other
 * text is kept as the message with return code 0. The getString, getInt and getDataRows readers
 * all go through findTable, which remembers the last table it looked up by name and reuses it
 * while the same name keeps being asked for. reset clears the parsed fields, and clear also drops
 * the public text, extra and column fields.
 */
package com.ralderel.core.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 封裝平台傳回的資料
 * </p>
 */
public final class ServerResponse {
	
	public int reserved = 0;
	public String textKey;
	public String textValue;
	public Object extraFirst;
	public Object extraSecond;
	public Object extraThird;
	public int pageNo = 0;
	public int pageCount = 0;
	public int failureCount = 0;
	public Long startTime = 0L;
	public Long endTime = 0L;
	
	/** 後臺傳回的錯誤碼 */
	private int ret = 0;
	/** 後臺傳回的訊息文字 */
	private String msg;
	private int packNum = 0;
	private int partSign = 0;
	private String nextReqNo;
	private JSONObject result;
	private int resultCount = 0;
	private String tableName = "";
	private JSONObject tableObject = null;
	private String[] columns;
	private int tableIndex = 0;
	private int lastIndex = -1;
	private boolean parsed = false;  
	
	/**  
	 * 構造器  
	 */
	public ServerResponse(String text){
		ret = 0;
		msg = text;
	} 
	
	/**
	 * 解析後臺返回的對象,判斷是否json字串
	 * @param text 後臺返回的json字串或錯誤文字
	 * @param seekMap 本參數暫時未用
	 */
	public ServerResponse(String text, byte seekMap){
		// Delegating to the one-argument constructor sets msg to "" first; both branches below
		// then replace it.
		this("");
		// Only a leading "{" selects JSON parsing, so plain error text such as a server message
		// stays in msg with ret 0.
		if (text.startsWith("{")){
			tableIndex = 0;
			parseJson(text);
			parsed = true;
		}else{
			ret = 0;
			msg = text;
		}  
	} 

	/**
	 * reset runs first so no table cache or Result from an earlier parse survives. On a
	 * JSONException the message becomes a fixed error text and false is returned; missing keys
	 * read as 0 or "" through the opt calls.
	 */
	private boolean parseJson(String text){
		boolean success = true;
		reset();
		JSONObject data;
		try{
			data = new JSONObject(text);
			ret = 1;
			resultCount = 0;
			ret = data.optInt("Ret"); // 若沒有Ret這個屬性,則返回0
			msg = data.optString("Msg");
			partSign = data.optInt("PartSign");
			/** 分包的總包數 */
			packNum = data.optInt("PackNum");
			// NextReqNo is read only when PartSign is positive; otherwise nextReqNo keeps the null
			// set by reset.
			if (partSign > 0){
				nextReqNo = data.optString("NextReqNo");
			}
			result = data.optJSONObject("Result");
			// resultCount is the number of top-level keys in Result, one per table, e.g.
			// {"A":{...},"B":{...}} gives 2.
			if(result != null){
				resultCount = result.length();
			} 
		}catch (JSONException e){
			msg = "服务器返回不正确！";
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/** 找到指定表 */
	private JSONObject findTable(String table){
		JSONObject one = null;
		if (table != null && table.equals(tableName)){
			one = tableObject;
		}else if (result != null && result.length() > 0){
			if (table == null || table.length() <= 0){
				table = "NewTable";
			}
			tableName = table;
			tableObject =  result.optJSONObject(table);
			one = tableObject;
		}
		return one;
	}

	/**
	 * 重設資料內容,但本物件會繼續存在
	 */
	private void reset(){
		ret = 0;
		resultCount = 0;
		msg = null;
		partSign = 0;
		packNum = 0;
		nextReqNo = null;
		result = null;
		tableIndex = 0;
		parsed = false;
		tableName = null;
		tableObject = null;
	}

	public final int getRet(){
		return ret;
	}

	/**
	 *  清除本物件的資料
	 */
	public final void clear(){
		reset();
		textKey = null;
		textValue = null;
		columns = null;
		extraFirst = null;
		extraSecond = null;
		extraThird = null;
	}

	/** 
	 * 返回指定表,指定欄名的文字
	 */
	public final String getString(String table, String rowKey){
		// Gives "" when the table is missing, and optString also gives "" when the key is missing.
		String text = "";
		JSONObject one = findTable(table);
		if (one != null) {
			text = one.optString(rowKey);
		}
		return text;
	}
	
	public final JSONArray getDataRows(String table){
		JSONArray rows = null;
		JSONObject one = findTable(table);
		if (one != null) {
			// Null when the table is missing or has no DataRow array.
			rows = one.optJSONArray("DataRow");
		}
		return rows;
	}

	/** 
	 * 返回指定表,指定欄名的整數值
	 */
	public final int getInt(String table, String rowKey){
		int val = 0;
		JSONObject one = findTable(table);
		if (one != null) {
			// Yields 0 for a missing table, a missing key or a value optInt cannot convert.
			val = one.optInt(rowKey);
		}
		return val;
	}

	public final String getMsg(){
		return msg;
	}

	public final int getPackNum(){
		return packNum;
	}

	public final int getPartSign(){
		return partSign;
	}

	public final String getNextReqNo(){
		return nextReqNo;
	}
	
	public final JSONObject getResult(){
		return result;
	}
	
	public final int getResultCount(){
		return resultCount;
	} 
}
