/*
 * Reads and writes app settings, per-code sync timestamps, reference lists, download tasks and
 * role checks in the local SQLite store reached through global. Settings come from two tables:
 * config holds flat key/value pairs, and appconfig is keyed by tenant, category and code.
 * Timestamps live in updatelist under either the current tenant or the shared tenant "-1". Hits
 * from config and updatelist are kept in configCache and lastTimeCache, so writes should go
 * through setConfig and saveLastTime or the caches must be cleared with clearCaches.
 */
package com.ralderel.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataStore {
	protected BaseGlobal global;
	/**
	 * Maps a config key to its value. A key with no row is stored as "", so a missing key costs
	 * one query only.
	 */
	public HashMap configCache = new HashMap();
	/**
	 * Maps "tenant-category-code" keys to Long timestamps. A key is only added when a row is found
	 * or a time is saved.
	 */
	public HashMap lastTimeCache = new HashMap();
	
	public final void clearCaches(){
		configCache.clear();
		lastTimeCache.clear();
	}
	
	public final void closeDatabase(){
		global.getLocalStorage().close();
	}
	
	protected final SchemaOpenHelper getDbHelper(){
		return global.getLocalStorage();
	}
	
	public final Cursor rawQueryLocal(String sql, String[] selectionArgs){
		return global.getLocalStorage().getReadableDatabase().rawQuery(sql, selectionArgs);
	}
	
	/**
	 * Queries the database of global.getDbHelper(), not local storage. The caller must close the
	 * returned cursor.
	 */
	public final Cursor rawQueryOther(String sql, String[] selectionArgs){
		return global.getDbHelper().getReadableDatabase().rawQuery(sql, selectionArgs);
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Drops the references held by this object once it is finalized.
		this.global = null;
		this.configCache = null;
		this.lastTimeCache = null;
		super.finalize();
	}
	
	public DataStore(BaseGlobal global){
		this.global = global;
	}
	
	/**
	 * A missing count row leaves the result true, so the list counts as empty.
	 */
	public final boolean isServerListEmpty(){
		boolean b = true;
		Cursor cursor = global.getLocalStorage().getReadableDatabase()
				.rawQuery("SELECT count(*) FROM svrlist", null);
		if (cursor.moveToFirst()) {
			b = cursor.getLong(0) <= 0;	
		}
		cursor.close();
		return b;
	}
	
	public final boolean isConfigEmpty(){
		boolean b = true;
		Cursor cursor = global.getLocalStorage().getReadableDatabase()
				.rawQuery("SELECT count(*) FROM config", null);
		if (cursor.moveToFirst()) {
			b = cursor.getLong(0) <= 0;	
		}
		cursor.close();
		return b;
	}
	
	/**
	 * A null name gives "" without a query. A missing row or a NULL VAL also gives "", and that ""
	 * is cached.
	 */
	public final String getConfigValue(String name){
		if (name == null){
			return "";
		}
		
		String v = "";
		if (configCache.containsKey(name)){
			v = (String)configCache.get(name);
		}else{
			Cursor cursor = global.getLocalStorage().getReadableDatabase()
					.rawQuery("SELECT VAL FROM config Where CODE=?",
							new String[] { name });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				v = cursor.getString(0);
			}
			cursor.close();
			if (v == null){
				v = "";
			}
			configCache.put(name, v);
		}
		return v;
	}
	
	/**
	 * Reads NewIDType from appconfig for the tenant. "1" maps to MODE_PREFIX, "2" to MODE_SUFFIX,
	 * and any other value, the default "0" included, to MODE_PLAIN.
	 */
	public final int getIdType(){
		String nt = this.getTenantConfig("Frame/App", "NewIDType", "0");
		if ("1".equals(nt)){
			return AppUtils.MODE_PREFIX;
		}else if ("2".equals(nt)){
			return AppUtils.MODE_SUFFIX;
		}
		return AppUtils.MODE_PLAIN;
	}
	
	/**
	 * The category is "Frame/" plus the app code. A missing value gives the default "0", and a
	 * value that fails to parse also gives 0.
	 */
	public final int getSocketReadTimeout(){
		String timout = this.getTenantConfig("Frame/" + global.getAppCode(), "Socket/ReadTimeOut", "0");
		try{
			return Integer.parseInt(timout);
		}catch(Exception exp){
			return 0;
		}
	}
	
	/**
	 * Prefixes the name with the tenant id and a dash. With tenant "7" and name "x", the key read
	 * is "7-x".
	 */
	public final String getTenantConfigValue(String name){
		return getConfigValue(CommonConfig.tenantId + "-" + name);
	}
	
	/**
	 * An empty string and a missing key look the same, so both return defValue.
	 */
	public final String getConfigOrDefault(String name, String defValue){
		String v = getConfigValue(name);
		if (!"".equals(v)){
			return v;
		}
		return defValue;
	}
	
	/**
	 * An empty name writes nothing. When the cache already holds an equal value, no database write
	 * happens. Otherwise the cache is updated first, and then any old row is deleted before the
	 * new one is inserted, so each CODE keeps one row.
	 */
	public final void setConfig(String name, String value){
		if (TextUtils.isEmpty(name)){
			return;
		}
		if (configCache.containsKey(name) && configCache.get(name).equals(value)){
			return;
		}
		configCache.put(name, value);
		SQLiteDatabase db = global.getLocalStorage().getWritableDatabase();
		db.delete("config", "CODE=?", new String[]{name});
		ContentValues cv = new ContentValues();
		cv.put("CODE", name);
		cv.put("VAL", value);
		db.insert("config", null, cv);
	}
	
	public final void setTenantConfig(String name, String value){
		setConfig(CommonConfig.tenantId + "-" + name, value);
	}
	
	/**
	 * Builds a per-user key from the session token, for example token "u1" and name "k" give
	 * "u1-k".
	 */
	public final String getUserKey(String name){
		return global.getSession().getToken() + "-" + name;
	}
	
	public final void saveBasicTimeValue(String code, Long lastTime){
		saveCategoryTimeValue("Basic", code, lastTime);
	}
	
	/**
	 * Stores the time under the current tenant, where getBasicLastTime and getCategoryTime read
	 * it, whereas saveBasicTimeValue stores it under "-1", where getBasicTimeOf reads it.
	 */
	public final void saveBasicTime(String code, Long lastTime){
		saveCategoryTime("Basic", code, lastTime);
	}
	
	public final Long getBasicTimeOf(String code, String currentTime) {
		return maxWithParsed(getBasicTime(code), currentTime);
	}
	
	/**
	 * Returns t1 when the two are equal.
	 */
	public static Long max(Long t1, Long t2){
		return t1 >= t2 ? t1 : t2;
	}
	
	/**
	 * Only a non-null string longer than four characters is parsed with DateUtil.parseJsonMillis.
	 * Any other string leaves t2 equal to t1, so t1 comes back.
	 */
	public static Long maxWithParsed(Long t1, String val){
		Long t2 = val != null && val.length()>4 ? DateUtil.parseJsonMillis(val) : t1;
		return max(t1, t2);
	}

	public final void saveCategoryTimeValue(String category, String code,
			Long lastTime) {
		// "-1" is the shared tenant key, as used by getTimeWithDefault and getCategoryConfig.
		saveLastTime("-1", category, code, lastTime);
	}
	
	public final void saveCategoryTime(String category, String code,
			Long lastTime) {
		saveLastTime(CommonConfig.tenantId, category, code, lastTime);
	}
	
	public final String getTenantConfig(String category, String code,
			String defaultValue) {
		return getAppConfig(CommonConfig.tenantId, category, code, defaultValue);
	}
	
	public final String getCategoryConfig(String category, String code,
			String defaultValue) {
		return getAppConfig("-1", category, code, defaultValue);
	}
	
	/**
	 * A missing row, a NULL value or an empty string all give defaultValue. Unlike getConfigValue,
	 * this lookup is not cached.
	 */
	private String getAppConfig(String tenantID, String category, String code,
			String defaultValue) {
		String result = "";
		String sql = "SELECT VAL FROM appconfig Where TenantID=? and Category=? and Code=?";
		Cursor cursor = global.getLocalStorage().getReadableDatabase()
				.rawQuery(sql, new String[] { tenantID, category, code });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor.getString(0);
		}
		cursor.close();
		if (result == null || "".equals(result)) {
			return defaultValue;
		}
		return result;
	}
	
	public final Long getCategoryTime(String category, String code) {
		return getTenantTime("Basic", category, code);
	}
	
	public final Long getTenantTime(String category, String code, String currentTime) {
		return maxWithParsed(getTenantTimeOf(category, code), currentTime);
	}
	
	/**
	 * When no row exists, CommonConfig.EPOCH_1900 comes back.
	 */
	public final Long getTenantTimeOf(String category, String code) {
		return getLastTime(CommonConfig.tenantId, category, code, CommonConfig.EPOCH_1900);
	}
	
	public final Long getBasicTime(String code) {
		return getTimeWithDefault("Basic", code);
	}
	
	public final Long getBasicLastTime(String code) {
		return getTenantTimeOf("Basic", code);
	}
	
	public final Long getTimeWithDefault(String category, String code) {
		return getLastTime("-1", category, code, CommonConfig.EPOCH_1900);
	}
	
	public final Cursor queryBasicInfoCategory(String category, String descForm, String forbidden){
		return queryBasicInfoByCode(CommonConfig.tenantId, category, descForm, forbidden);
	}

	public final Cursor queryBasicInfoByEnabled(String category, String forbidden){
		return queryBasicInfo(CommonConfig.tenantId, category, forbidden);
	}
	
	/**
	 * Passing "-1" as forbidden drops the Enabled filter. The caller must close the returned
	 * cursor.
	 */
	private Cursor queryBasicInfo(String tenantID, String category, String forbidden){
		List<String> extras = new ArrayList();
		SQLiteDatabase db = global.getLocalStorage().getReadableDatabase();
		String sql = "Select _id, Code, Name, Enabled From basicinfo Where TenantID = ? and Category = ? ";
		extras.add(tenantID);
		extras.add(category);
		if (! "-1".equals(forbidden)){
			sql += "and Enabled = ? ";
			extras.add(forbidden);
		}
		sql += " Order By Ord, Code";
		Cursor cursor = db.rawQuery(sql, extras.toArray(new String[extras.size()]));
		return cursor;
	}
	
	public final Cursor queryEnabledInfo(String category){
		return queryBasicInfo("-1", category, "1");
	}
	
	public final Cursor queryBasicInfoByCode(String tenantID, String category, String code, String forbidden){
		List<String> extras = new ArrayList();
		SQLiteDatabase db = global.getLocalStorage().getReadableDatabase();
		// This selects more columns than queryBasicInfo: SearchCode, Reserved1, Reserved2,
		// PropCount and Ord.
		String sql = "Select _id, Code, Name, Enabled, SearchCode, Reserved1, Reserved2, PropCount, Ord From basicinfo Where TenantID = ? and Category = ? ";
		extras.add(tenantID);
		extras.add(category);
		if (! "-1".equals(forbidden)){
			sql += "and Enabled = ? ";
			extras.add(forbidden);
		}
		// A specific code narrows the result to that code and adds no ordering. "-1" returns the
		// whole category, sorted by Ord, then Code.
		if (! "-1".equals(code)){
			sql += "and Code = ? ";
			extras.add(code);
		}else{
			sql += " Order By Ord, Code";
		}
		Cursor cursor = db.rawQuery(sql, extras.toArray(new String[extras.size()]));
		return cursor;
	}
	
	/**
	 * The exclude string is split on commas, so "Ord,_id" skips those two columns. A null exclude
	 * throws. The loop starts with moveToFirst, so the cursor is rewound and ends after the last
	 * row, and it is not closed here.
	 */
	public final List cursorToList(Cursor cursor, String exclude){
		List resultList = new ArrayList();
		String[] names = cursor.getColumnNames();
		List<String> excludes = Arrays.asList(exclude.split(","));
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
				.moveToNext()) {
			JSONObject json = new JSONObject();
			for (int j = 0; j < names.length; j++) {
				if (excludes.indexOf(names[j]) >= 0){
					continue;
				}
				try {
					// Every column is read as a string, so numbers end up as JSON strings.
					String value = cursor.getString(j);
					json.put(names[j], value);
				} catch (JSONException e) {
					Log.d(global.getAppCode(), e.getMessage());
					e.printStackTrace();
				}
			}
			resultList.add(json);
		}
		return resultList;
	}
	
	public final JSONArray cursorToJsonArray(Cursor cursor, String exclude) {
		JSONArray array = new JSONArray();
		String[] names = cursor.getColumnNames();
		List<String> excludes = Arrays.asList(exclude.split(","));
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
				.moveToNext()) {
			JSONObject json = new JSONObject();
			for (int j = 0; j < names.length; j++) {
				if (excludes.indexOf(names[j]) >= 0){
					continue;
				}
				try {
					String value = cursor.getString(j);
					json.put(names[j], value);
				} catch (JSONException e) {
					Log.d(global.getAppCode(), e.getMessage());
					e.printStackTrace();
				}
			}
			array.put(json);
		}
		return array;
	}
	
	/**
	 * Reads only the cursor's current row. Column j is stored under the name exclude[j], so the
	 * array gives the key names by position, and a null array uses the cursor's own column names.
	 */
	public final JSONObject cursorToJsonObject(Cursor cursor, String[] exclude) {
		if (exclude == null){
			exclude = cursor.getColumnNames();
		}
		JSONObject json = new JSONObject();
		for (int j = 0; j < exclude.length; j++) {
			try {
				String value = cursor.getString(j);
				json.put(exclude[j], value);
			} catch (JSONException e) {
				Log.d(global.getAppCode(), e.getMessage());
				e.printStackTrace();
			}
		}
		return json;
	}
	
	/**
	 * Returns the text after the last slash, but only when both a slash and a dot appear anywhere.
	 * For example "a/b/c.txt" gives "c.txt", and "abc/def" gives null.
	 */
	public static String getFileName(String url) {
		int slashLoc = url.lastIndexOf("/");
		int dotLoc = url.lastIndexOf(".");
		String fileName = null;
		if (slashLoc == -1 || dotLoc == -1) {
			fileName = null;
		} else {
			fileName = url.substring(slashLoc + 1);
		}
		return fileName;
	}
	
	public final Cursor queryDownloadTask(String id) {
		List<String> extras = new ArrayList();
		SQLiteDatabase db = global.getLocalStorage().getReadableDatabase();
		String sql = "select ID, Category, DataID, Reserved1, Reserved2, Descript, Url, FileName, DownTime,Status, FileSize, CompleteSize, ErrMsg From FileDownTask Where TenantID = ? and ID = ?";
		extras.add(CommonConfig.tenantId);
		extras.add(id);
		return db.rawQuery(sql, extras.toArray(new String[extras.size()]));
	}
	
	/**
	 * A tp of 0 keeps only rows with Status 3, a tp of 1 keeps all other statuses, and any other
	 * tp applies no status filter. Newest DownTime comes first.
	 */
	public final Cursor queryDownloadTasks(int tp) {
		List<String> extras = new ArrayList();
		SQLiteDatabase db = global.getLocalStorage().getReadableDatabase();
		String sql = "select ID, Category, DataID, Reserved1, Reserved2, Descript, Url, FileName, DownTime,Status, FileSize, CompleteSize, ErrMsg From FileDownTask Where TenantID = ? ";
		extras.add(CommonConfig.tenantId);
		if (tp == 0){
			sql += "and Status = 3 ";
		}else if (tp == 1){
			sql += "and Status != 3 ";
		}
		sql += " Order By DownTime desc";
		return db.rawQuery(sql, extras.toArray(new String[extras.size()]));
	}
	
	public final boolean isConfigTrue(String category, String code){
		// Only the exact string "true" counts. A missing value falls back to "false".
		return "true".equals(getTenantConfig(category, code, "false"));
	}
	
	public final boolean hasUserRole(String tenantID, String roleCode){
		SQLiteDatabase db = global.getLocalStorage().getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT 1 FROM UserRole a WHERE a.TenantID = ? and a.UserCode = ? and a.Enabled = 1 and a.RoleCode = ?  limit 1",
				new String[] { tenantID, global.getSession().getToken(), roleCode });
		cursor.moveToFirst();
		boolean exists = !cursor.isAfterLast();
		cursor.close();
		cursor = null;
		return exists;
	}
	
	public final boolean hasPermission(String permission){
		SQLiteDatabase db = global.getLocalStorage().getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT 1 FROM UserRole a, RolePermission b WHERE a.TenantID = ? and a.UserCode = ? and a.Enabled = 1 " +
						" and a.TenantID = b.TenantID AND a.RoleCode=b.RoleCode AND b.PermissionCode = ? " +
						" and b.Enabled = 1 limit 1",
				new String[] { CommonConfig.tenantId, global.getSession().getToken(), permission });
		int count = 0;
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			count++;
		}
		cursor.close();
		cursor = null;
		return count > 0;
	}
	
	public final boolean existsRecord(SQLiteDatabase db, String table, String conds, String[] pars){
		SQLiteStatement stat = null;
		Long rowCount = 0L;
		String sql = "";
		try {
			// The table name and the condition text are joined into the SQL as given. Only the
			// values in pars are bound, as positional ? placeholders starting at 1.
			sql = "select count(1) from " + table + " where " + conds + " limit 1";
			stat = db.compileStatement(sql);
			if (pars != null){
				int index = 1;
				for(String p: pars){
					DatabaseUtils.bindObjectToProgram(stat, index++, p);
				}
			}
			rowCount = stat.simpleQueryForLong();
		} catch (Exception e) {
			Log.d(global.getAppCode(), "findExists " + e.getMessage());
		} finally {
			if (stat != null) {
				stat.close();
			}
		}
		return rowCount > 0L;
	}
	
	private Long getLastTime(String tenantID, String category, String code,
			Long defaultValue) {
		// A null code returns the default without touching the cache or the database.
		if (code == null){
			return defaultValue;
		}
		Long time = defaultValue;
		String key = tenantID + "-" + category + "-" + code;
		if (lastTimeCache.containsKey(key)){
			time = (Long)lastTimeCache.get(key);
		}else{
			SQLiteDatabase db = global.getLocalStorage().getReadableDatabase();
			String sql = "SELECT LASTTIME FROM updatelist Where TenantID = ? and Category = ? and CODE=?";
			Cursor cursor = db.rawQuery(sql, new String[] { tenantID, category,
					code });
			// A miss is not cached, so a code with no row is queried again on every call.
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				time = cursor.getLong(0);
				lastTimeCache.put(key, time);
			}
			cursor.close();
		}
		return time;
	}
	
	/**
	 * A null code writes nothing.
	 */
	private void saveLastTime(String tenantID, String category, String code,
			Long value) {
		if (code != null){
			String key = tenantID + "-" + category + "-" + code;
			if (lastTimeCache.containsKey(key) && value == lastTimeCache.get(key)){
				return;
			}
			lastTimeCache.put(key, value);
			SQLiteDatabase db = global.getLocalStorage()
					.getWritableDatabase();
	
			// The delete-then-insert keeps one row per tenant, category and code.
			db.delete("updatelist",
					"TenantID=? and Category = ? and CODE=?",
					new String[] { tenantID, category, code });
	
			ContentValues cv = new ContentValues();
			cv.put("TenantID", tenantID);
			cv.put("Category", category);
			cv.put("CODE", code);
			cv.put("LASTTIME", value);
			db.insert("updatelist", null, cv);
		}
	}
}
