/*
 * Stores a JSON array of message records in the local msgdata table and advances the saved
 * last-update times. In direct mode, each record deletes any msgdata row with the same ID and
 * tenant and then inserts a new row. When CommonConfig.useTempTables is set, records are staged in
 * a temporary table and merged into msgdata through the inherited deleteByIds and copyColumns
 * helpers. Batches of more than one record run in one transaction. Exceptions are logged, not
 * rethrown, and the staging table is dropped in finally.
 */
package com.ralderel.sync;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.database.DataStore;
import com.ralderel.common.database.DbSyncHelper;
import com.ralderel.common.sync.BaseService;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.AppGlobal;
import com.ralderel.util.ThemeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MsgDataUpdater extends DbSyncHelper{
	
	protected AppGlobal appGlobal;
	protected DataStore prefs;
	protected BaseService dataCache;

	public MsgDataUpdater(AppGlobal app) {
		super();
		this.appGlobal = app;
		// prefs is the store for the public and per-user notify timestamps.
		this.prefs = this.appGlobal.getSettings();
		this.dataCache = this.appGlobal.getDataManager();
	}	
	
	public final void updateMsgData(JSONArray data, String lastUpdateTime){
		int count = 0;
		// A null or empty array returns before the database is opened, so neither timestamp moves.
		if(data == null || data.length() == 0) return;
		count = data.length();
		// With a single record there is no explicit transaction, so each statement commits on its
		// own. With larger batches, an exception skips setTransactionSuccessful and endTransaction
		// rolls back every insert and delete.
		boolean transaction = count > 1;
		SQLiteDatabase db = this.appGlobal.getLocalStorage().getWritableDatabase();
		if(transaction) db.beginTransaction();
		SQLiteStatement delCache = null, cacheData = null;
		// online mode stages rows in a temp table and merges them into msgdata afterwards
		String tableName = CommonConfig.useTempTables ? makeTempTableName("msgdata", "-1") : "msgdata";
		try{
			if(CommonConfig.useTempTables){				
				db.execSQL("DROP TABLE IF EXISTS " + tableName);
				db.execSQL("CREATE TEMP TABLE " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER,ID VARCHAR, MsgID VARCHAR, Sender VARCHAR, Receiver VARCHAR, SendTo VARCHAR, MsgType VARCHAR,Level VARCHAR, MsgCategory VARCHAR, Subject VARCHAR, Content VARCHAR, Params VARCHAR, Attachment VARCHAR, Status VARCHAR, TS_Create LONG, TS_Expiry LONG, IsRead INTEGER, NewFlag INTEGER, SyncID VARCHAR)");
			}
			delCache = db.compileStatement("delete from msgdata Where ID=? and TenantID = ? ");
			// The bind slots map ID, TenantID, Sender (from OP_Update), Receiver (from UserCode),
			// MsgType, Subject (from Msg), Content (from Describe) and TS_Create. Status is always
			// inserted as 0.
			cacheData = db.compileStatement("insert into " + tableName + " (ID, TenantID, Sender, Receiver, MsgType, Subject, Content, TS_Create, Status) values (?, ?, ?, ?, ?, ?, ?, ?, 0)");
			for(int i = 0; i < count; i ++){
				JSONObject entry = data.optJSONObject(i);
				// Array items that are not objects are skipped. optString returns an empty string
				// for a missing key, so the bindString calls never receive null.
				if(entry == null)continue;
				
				String msgID = entry.optString("ID");
				// In temp-table mode this per-row delete is skipped and replacement is left to the
				// merge step.
				if(!CommonConfig.useTempTables){
					delCache.clearBindings();
					delCache.bindString(1, msgID);
					delCache.bindString(2, CommonConfig.tenantId);						
					delCache.execute();
				}
				cacheData.clearBindings();
				cacheData.bindString(1, msgID);
				cacheData.bindString(2, CommonConfig.tenantId);		
				cacheData.bindString(3, entry.optString("OP_Update"));
				cacheData.bindString(4, entry.optString("UserCode"));
				cacheData.bindString(5, entry.optString("MsgType"));
				cacheData.bindString(6, entry.optString("Msg"));
				cacheData.bindString(7, entry.optString("Describe"));
				cacheData.bindLong(8, DateUtil.parseJsonMillis(entry.optString("TS_Create")));
				cacheData.execute();				
			}
			
			if(CommonConfig.useTempTables){
				// The merge runs inside the same transaction as the staging inserts.
				deleteByIds(db, tableName, "msgdata", "", (String[])null);
				copyColumns(db, tableName, "msgdata", "_id", "TenantID != -99");
			}
			String patId = appGlobal.getUserCode();
			
			// The public time is saved for every caller. The private one is keyed by the user
			// code and saved only when logged in.
			long ms = DataStore.maxWithParsed(prefs.getBasicLastTime("lastnotifypubupdate"), lastUpdateTime);
			prefs.saveBasicTime("lastnotifypubupdate", ms);
			if(appGlobal.isLoggedIn()){
				ms = DataStore.maxWithParsed(prefs.getBasicLastTime(patId + "-lastnotifypriupdate"), lastUpdateTime);
				prefs.saveBasicTime(patId + "-lastnotifypriupdate", ms);
			}
			// Reached only when no exception was thrown above.
			if(transaction)db.setTransactionSuccessful();
		}
		catch(Exception e){
			// The caller gets no error signal; a failure shows only in the debug log.
			Log.d(this.appGlobal.getAppCode(), "updateMsgData " + e.getMessage());
		}
		finally{
			if(transaction) db.endTransaction();
			if(delCache != null)delCache.close();
			if(cacheData != null)cacheData.close();
			if(CommonConfig.useTempTables) db.execSQL("DROP TABLE IF EXISTS " + tableName);
		}
	}
}
