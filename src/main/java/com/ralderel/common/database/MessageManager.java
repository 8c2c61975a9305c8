/*
 * Keeps the local msgdata table: it inserts outgoing messages flagged as new, answers message,
 * conversation, template, user and unread-count queries, and deletes messages and attachment
 * files. syncMessages claims new rows under a fresh sync id, turns them into a JSON request and
 * starts MsgSendTask on a background thread. The reply returns through the handler field to
 * processSyncResult, which writes server rows into msgdata, resets or clears the flags, posts
 * notifications and starts MsgSyncTask to report the server's last time. The sign of NewFlag and
 * the SyncID column carry state between these steps.
 */
package com.ralderel.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.notification.MessageNotifier;
import com.ralderel.common.sync.BaseService;
import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.core.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageManager extends DbSyncHelper {
	/**
	 * Handler's no-arg constructor binds to the constructing thread's Looper, so the manager must
	 * be created on a looper thread; background task replies are delivered there, so
	 * processSyncResult runs on that thread.
	 */
	Handler handler = new MessageHandler(this);
	
	protected BaseGlobal app;
	protected DataStore syncStore;
	protected BaseService serverConfig;
	protected MessageNotifier remoteCaller;	

	public MessageManager(BaseGlobal app) {
		this.app = app;
		this.syncStore = app.getConfig();
		this.serverConfig = app.getSession();
		this.remoteCaller = app.getNavigator();
	}
	
	/**
	 * Deletes every msgdata row and everything inside Attachment/, but leaves the Attachment
	 * folder itself in place.
	 */
	public final void clearAll() {
		app.getLocalStorage().getWritableDatabase().delete("msgdata", null, null);
		
		/// delete attachments
		File file = new File(app.getAppDir() + "Attachment/");
		if (file.exists()) {
			for (File f: file.listFiles()) {
				deleteRecursive(f);
			}
		}
	}
	
	/**
	 * Children are removed before their parent, because File.delete fails on a directory that is
	 * not empty.
	 */
	private void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.exists()) {
	    	if (fileOrDirectory.isDirectory())
		        for (File child : fileOrDirectory.listFiles())
		            deleteRecursive(child);
	
		    fileOrDirectory.delete();
	    }
	}
	
	/**
	 * ID is always newly generated; MsgID falls back to that same id when it is null or empty.
	 */
	public final void insertMessage(String msgID, String sender, String receiver, String sendTo, String msgType, String msgLevel, String subject, String content, String msgCategory, String params, String attachments) {
		SQLiteDatabase db = app.getLocalStorage().getWritableDatabase();
		ContentValues values = new ContentValues();
		
		String id = CommonConfig.newId();
		if (msgID == null || "".equals(msgID))
			msgID = id;
		
		values.put("TenantID", CommonConfig.tenantId);
		values.put("ID", id);
		values.put("MsgID", msgID);
		values.put("Sender", sender);
		values.put("Receiver", receiver);
		values.put("SendTo", sendTo);
		values.put("MsgType", msgType);
		values.put("Level", msgLevel);
		values.put("Subject", subject);
		values.put("Content", content);
		values.put("MsgCategory", msgCategory);
		values.put("Params", params);
		values.put("Attachment", attachments);
		// Status 0 matches the SendTo branch of queryConversation; NewFlag 1 with an empty SyncID
		// leaves the row pending until updateFlags(1) claims it in the next syncMessages.
		values.put("Status", 0);
		values.put("NewFlag", 1);
		values.put("TS_Create", (new Date()).getTime());
		values.put("SyncID", "");
		
		db.insert("msgdata", null, values);
	}
	
	/**
	 * isBoot is turned into 0/1 because it has to travel as an int argument of a handler Message.
	 */
	public final void syncMessages(boolean isBoot) {
		int isB = 0;
		if (isBoot)
			isB = 1;
		
		File attFolder = new File(app.getAppDir() + "Attachment/Upload/");
		
		// Pending attachment files in Attachment/Upload/ are handed to FileUtil.scanFiles with the
		// merge handler URL before the message rows are sent.
		FileUtil.scanFiles(serverConfig.getPlatformUrl() + "WebPost/MergeFileHandler.ashx", "Attachment", "Upload", attFolder);
		
		final String syncID = AppUtils.randomUuid();
		
		// Claims every pending row by negating NewFlag and stamping syncID, so buildSyncJson reads
		// exactly these rows, and rows inserted after this point keep NewFlag 1 and wait for the
		// next sync.
		updateFlags(1, syncID);
		
		String strObj = "";
		
		int hasData = 0;	//// messages in local db that will be uploaded			
		try {	
			String strData = buildSyncJson(syncID);		
			
			strObj = "{";

			String myLastTime = syncStore.getUserKey("lastmsgtime");
			Long lastMsgTime = syncStore.getTimeWithDefault("Basic", myLastTime).longValue();
			// The stored time is raised to no earlier than five days before today; a stored time
			// from ten days ago is therefore replaced by today minus five days.
			lastMsgTime = Math.max(lastMsgTime, CommonConfig.addDays(DateUtil.today(), -5).getTime());

			
			// buildSyncJson returns "" when no row was claimed, and a single row already far
			// exceeds 10 characters, so this test means at least one row is being uploaded.
			if (strData.length() > 10) {
				strObj += "\"sendMsgInfo\":{\"LastTime\":" + DateUtil.toJsonDate(lastMsgTime) + ",\"MsgData\":[" + strData + "]}";
				hasData = 1;	//// messages in local db need uploading
			} else {
				strObj += "\"getMsgList\":{\"LastTime\":" + DateUtil.toJsonDate(lastMsgTime) + "}";		
			}			
	
			strObj += "}";

			// The request ends up either as {"sendMsgInfo":{"LastTime":…,"MsgData":[…]}} or as
			// {"getMsgList":{"LastTime":…}}; the task sends its reply back as message code 5.
			MsgSendTask msgSendTask = new MsgSendTask(this, strObj, isB, hasData, syncID);
			msgSendTask.start();		
				
		} catch (Exception e) {
			Log.e(app.getAppCode(), "serviceDownMsgInfo " + e.getMessage());
			
			// A failure while building the request still sends code 5, with a null object, so
			// processSyncResult takes its null-result branch and returns the claimed rows to
			// pending.
			Message msg = handler.obtainMessage(5, -1, isB, null);
			handler.sendMessage(msg);
		}		
	}
	
	/**
	 * Returns row objects joined by commas with no surrounding brackets; syncMessages adds the
	 * brackets. Content, Params and Attachment go through toJsonString and TS_Create through
	 * toJsonDate.
	 */
	private String buildSyncJson(String syncID) {
		SQLiteDatabase db = app.getLocalStorage().getReadableDatabase();
		Cursor cr = db.rawQuery("Select TenantID, ID, MsgID, Sender, Receiver, SendTo, MsgType, Level, MsgCategory, Subject, Content, Params, Attachment, Status, TS_Create From msgdata Where SyncID = ?",
				new String[] { syncID });		
		
		StringBuilder str = new StringBuilder();
		String delimiter = "";
		
		// On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped and "" is
		// returned.
		cr.moveToFirst();
		while (!cr.isAfterLast()) {
			str.append(delimiter).append("{");
			str.append("\"ID\":\"" + cr.getString(1) + "\",\"TenantID\":\"" + cr.getString(0) + "\",\"MsgID\":\"" + cr.getString(2) + "\",\"Sender\":\"" + cr.getString(3) + "\",\"Receiver\":\"" + cr.getString(4) + "\",\"SendTo\":\"" + cr.getString(5) + "\",\"MsgType\":\"" + cr.getString(6) + "\",\"Level\":\"" + cr.getString(7) + "\",\"MsgCategory\":\"" + cr.getString(8) + "\",\"Subject\":\"" + cr.getString(9) + "\",\"Content\":" + DateUtil.toJsonString(cr.getString(10)) + ",\"Params\":" + DateUtil.toJsonString(cr.getString(11)) + ",\"Attachment\":" + DateUtil.toJsonString(cr.getString(12)) + ",\"Status\":\"" + cr.getString(13) + "\",\"TS_Create\":" + DateUtil.toJsonDate(cr.getLong(14)));
			str.append("}");
			
			delimiter = ",";
			cr.moveToNext();
		}
		
		cr.close();
		
		return str.toString();
	}
	
	/**
	 * Flag 0 sets every negative NewFlag back to positive (syncID is not used); flag 1 negates
	 * positive flags and stamps syncID; flag 2 sets NewFlag to 0 for that syncID. For example, a
	 * row goes 1 → -1 when claimed, then to 0 after flag 2 or back to 1 after flag 0.
	 */
	private void updateFlags(int flagType, String syncID) {
		SQLiteDatabase db = app.getLocalStorage().getWritableDatabase();

		if (flagType == 0)
			db.execSQL("Update msgdata Set NewFlag = -NewFlag Where NewFlag < 0");
		else if (flagType == 1)
			db.execSQL("Update msgdata Set NewFlag = -NewFlag, SyncID=? Where NewFlag > 0", new String[] {syncID});
		else if (flagType == 2)
			db.execSQL("Update msgdata Set NewFlag = 0 Where SyncID=?", new String[] {syncID});
		
	}
		
	/**
	 * An empty sendTo returns all rows; any other value filters on Receiver. Both cases are
	 * ordered newest first.
	 */
	public final Cursor queryMessages(String sendTo) {
		SQLiteDatabase db = app.getLocalStorage().getReadableDatabase();
		
		String select = "Select _id, MsgID, Sender, MsgType, Level, Content, Status, IsRead, SendTo, Params, Attachment, TS_Create, MsgCategory, Subject, TenantID From msgdata";
			
		ArrayList<String> lstArgs = new ArrayList<String>();
		
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(select);
		
		if (!"".equals(sendTo)) {
			strSQL.append(" Where ").append(" Receiver = ? ");
			lstArgs.add(sendTo);
			
			strSQL.append(" Order By TS_Create Desc");
		} else
			strSQL.append(" Order By TS_Create Desc");
		
		String[] strArgs = new String[lstArgs.size()];
		lstArgs.toArray(strArgs);		

		return db.rawQuery(strSQL.toString(), strArgs);	
	}	

	/**
	 * With a user, it returns rows the user sent with Status above 0 or rows sent to the user with
	 * Status 0, limited to the session token as Receiver and ordered oldest first; an empty user
	 * returns all rows newest first.
	 */
	public final Cursor queryConversation(String currentUser) {
		SQLiteDatabase db = app.getLocalStorage().getReadableDatabase();
		
		String select = "Select _id, MsgID, Sender, MsgType, Level, Content, Status, IsRead, SendTo, Params, Attachment, TS_Create, MsgCategory, Subject, TenantID From msgdata";
		
		ArrayList<String> lstArgs = new ArrayList<String>();
		
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(select);
		
		if (!"".equals(currentUser)) {
			// The LIKE patterns have no wildcards added, so they match the whole value, ASCII
			// case-insensitively, unless the value itself contains % or _.
			strSQL.append(" Where ").append(" ((Sender like ? and Status >0) or (SendTo like ? and Status = 0)) ");
			lstArgs.add(currentUser);
			lstArgs.add(currentUser);
			
			strSQL.append(" and ").append(" Receiver = ? ");
			lstArgs.add(app.getSession().getToken());
			
			strSQL.append(" Order By TS_Create");
		} else
			strSQL.append(" Order By TS_Create Desc");
		
		String[] strArgs = new String[lstArgs.size()];
		lstArgs.toArray(strArgs);		

		return db.rawQuery(strSQL.toString(), strArgs);	
	}	
	
	/**
	 * Category "" or "-1" turns off the category filter. Caption is returned as Code and TplData
	 * as Name.
	 */
	public final JSONArray getMsgTemplates(String category, String tplType) {
		JSONArray jArr = new JSONArray();
		
		SQLiteDatabase db = app.getLocalStorage().getReadableDatabase();
		
		String sql = "Select Caption, TplData From msgtpl Where TplType = ?";
		
		String[] args;
		if ("".equals(category) || "-1".equals(category)) {
			args = new String[] {tplType};
		} else {
			sql += " and Category = ?";
			args = new String[] {tplType, category};		
		}

		sql += " Order by Ord, Caption, TplData";
		
		Cursor cr = db.rawQuery(sql, args);
		
		try {
			cr.moveToFirst();
			while (!cr.isAfterLast()) {
				JSONObject jObj = new JSONObject();
				jObj.putOpt("Code", cr.getString(0));
				jObj.putOpt("Name", cr.getString(1));
				
				jArr.put(jObj);
	        	
	        	cr.moveToNext();
			}
		} catch (JSONException e) {
			// A JSONException stops the loop, but the rows already added are still returned.
			e.printStackTrace();
		}		
		
		cr.close();
		
		return jArr;
	}	
	
	/**
	 * Returns every row that shares the MsgID and belongs to the current session token as
	 * Receiver, oldest first.
	 */
	public final Cursor queryByMsgId(String msgID) {
		SQLiteDatabase db = app.getLocalStorage().getReadableDatabase();
		
		String select = "Select _id, MsgID, Sender, MsgType, Level, Content, Status, IsRead, SendTo, Params, Attachment, TS_Create, MsgCategory, Subject, TenantID From msgdata Where MsgID = ? and Receiver = ? ";
		select += " Order By TS_Create";
		
		return db.rawQuery(select, new String[] {msgID, app.getSession().getToken()});
		
	}	
	
	/**
	 * Counts rows with Status 1 and IsRead 0, which processSyncResult stores for server rows whose
	 * Status is 1; returns 0 when the cursor has no row.
	 */
	public final int countUnread(String receiver) {
		SQLiteDatabase db = app.getLocalStorage().getReadableDatabase();
		
		String sql = "Select count(*) From msgdata Where Receiver = ? and Status = ? and IsRead = ?";
		
		Cursor cr = db.rawQuery(sql, new String[] {receiver, "1", "0"});
		cr.moveToFirst();
		
		int count = 0;
		if (!cr.isAfterLast()) {
			count = cr.getInt(0);
		}
		
		cr.close();
		return count;		
	}
	
	public final JSONArray getUserList(String orgID) {
		JSONArray jArr = new JSONArray();
		
		SQLiteDatabase db = app.getLocalStorage().getReadableDatabase();
		
		String sql = "Select Code, Name, Ord From userinfo";
		
		String[] args = null;
		// Role is matched as a substring, so orgID "12" also matches a Role containing "112"; args
		// stay null when there is no filter.
		if (!"".equals(orgID) && !"-1".equals(orgID)) {
			sql += " Where Role Like ?";
			args = new String[] {"%"+orgID+"%"};
		}

		sql += " Order by Ord, Name";
		
		Cursor cr = db.rawQuery(sql, args);
		
		try {
			cr.moveToFirst();
			while (!cr.isAfterLast()) {
				JSONObject jObj = new JSONObject();
				jObj.putOpt("Code", cr.getString(0));
				jObj.putOpt("Name", cr.getString(1));
				jObj.putOpt("Ord", cr.getString(2));
				jObj.putOpt("Status", 0);
				
				jArr.put(jObj);
	        	
	        	cr.moveToNext();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		cr.close();
		
		return jArr;
	}	

	
	/**
	 * The match is on the _id row key, not on the MsgID column.
	 */
	public final void deleteMessage(String msgID) {
		SQLiteDatabase db = app.getLocalStorage().getWritableDatabase();
		db.delete("msgdata", "_id = ?", new String[]{msgID});
	}
	
	/**
	 * jsonAtt is an array of objects whose Name is a path relative to Attachment/; each file is
	 * deleted and, if its folder is then empty, the folder too.
	 */
	public final void deleteAttachments(String jsonAtt) {
		if (!AppUtils.isNullOrEmpty(jsonAtt)) {
			try {
				JSONArray jArr = new JSONArray(jsonAtt);
				File baseFolder = new File(app.getAppDir() + "Attachment/");
				for (int i=0; i<jArr.length(); i++) {
					JSONObject jObj = jArr.optJSONObject(i);
					File file = new File(app.getAppDir() + "Attachment/" + jObj.optString("Name"));
					
					// Names that resolve outside Attachment/, such as "../x", are skipped.
					if (!isInsideFolder(baseFolder, file))
						continue;
					
					if (file.exists())
						file.delete();
					
					// For a file directly under Attachment/ the parent is Attachment itself, so an
					// emptied Attachment folder is removed as well.
					File folder = file.getParentFile();
					if (folder != null && folder.list().length == 0)
						folder.delete();
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static boolean isInsideFolder(File baseFolder, File file) {
		try {
			// The separator is appended so that a sibling such as Attachment2/ does not count as
			// inside Attachment/; canonical paths resolve ".." and links first.
			String basePath = baseFolder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside, so that file is skipped.
			return false;
		}
	}
	
	/**
	 * Sets IsRead by the _id row key.
	 */
	public final void markRead(String msgID) {
		SQLiteDatabase db = app.getLocalStorage().getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("IsRead", 1);
	
		db.update("msgdata", values, "_id = ?", new String[]{msgID});
	}

	/// applies the server reply of a message sync to the local msgdata table
	static void processSyncResult(MessageManager myObj, int isBoot, int hasData, ServerResponse result) {
		String syncID = "";
		// -1 stands for "no reply"; it is the code passed to SendUserMsg when result is null.
		int retCode = -1;
		
		if (result != null) {
			retCode = result.getRet();
			
			// extraSecond holds the value MsgSendTask copied from its extra, which syncMessages
			// gave as the sync id.
			syncID = (result.extraSecond == null)? "" : (String) result.extraSecond;
		}		
		
		if (hasData == 1)	/// send messages;
			myObj.remoteCaller.postMessage("SendUserMsg", 20, retCode, "");
		
		if (result != null) {
			if (retCode == 0) {	/// OK
				
				// Flag 0 returns every negated row to pending, not only those under syncID.
				if (isBoot == 1)
					myObj.updateFlags(0, syncID);
				
				myObj.remoteCaller.postMessage("UserMsgUpdData", 20, 0, result.getMsg());
				
			} else {
				// Any nonzero return code applies the MsgList rows the server sent.
				String newSyncTime = result.getString("MsgList", "LastTime");
				
				JSONArray jArr = null;
				
				try {
					SQLiteDatabase db;
					jArr = result.getDataRows("MsgList");

					// EmptyData 1 means the local table is wiped before the rows are inserted.
					int emptyData = result.getInt("MsgList", "EmptyData");
					
					String keyLastTime = myObj.syncStore.getUserKey("lastmsgtime");
					
					if (jArr != null) {
						if (jArr.length() != 0) {

							int len = jArr.length();
							// A transaction is opened only when there is more than one row; a
							// single row is written without one.
							boolean useTrans = (len > 1);

							// Computed before any write but saved only once all rows are written,
							// so a failure leaves the stored time unchanged.
							Long lastMsgTime =myObj. syncStore.getBasicTimeOf(keyLastTime, newSyncTime);
							
							db = myObj.app.getLocalStorage().getWritableDatabase();

							JSONObject jObj;
							SQLiteStatement insCommand = null;
							SQLiteStatement delCommand = null;
							
							if (useTrans)
								db.beginTransaction();
							
							// With useTempTables, rows are staged in a temp table and merged in
							// bulk; otherwise each server ID is deleted from msgdata and then
							// reinserted.
							boolean IsOnline = CommonConfig.useTempTables;
							String tableTmp = "msgdata";
							if (IsOnline)
								tableTmp = makeTempTableName("msgdata", "-1");
							
							try {
								if (IsOnline) {
									 db.execSQL("DROP TABLE IF EXISTS " + tableTmp);
									 
									 db.execSQL("CREATE TEMP TABLE " + tableTmp + " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER," +
												"ID VARCHAR, MsgID VARCHAR, Sender VARCHAR, Receiver VARCHAR, SendTo VARCHAR, MsgType VARCHAR,Level VARCHAR, MsgCategory VARCHAR, Subject VARCHAR, Content VARCHAR, Params VARCHAR, Attachment VARCHAR, Status VARCHAR," +
												" TS_Create LONG, TS_Expiry LONG, IsRead INTEGER, NewFlag INTEGER, SyncID VARCHAR" +
												")");
								}
									 
								 // Compiled in both modes but executed only in direct mode.
								 delCommand = db.compileStatement("delete from msgdata Where ID=?");
								 insCommand = db.compileStatement("insert into " + tableTmp + " (" +
										"ID, TenantID, MsgID, Sender, Receiver, SendTo, MsgType, Level, MsgCategory, Subject, Content," +
										"Params, Attachment, Status, NewFlag, IsRead, TS_Create, TS_Expiry" +
										") values (" +
										"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
										"?, ?, ?, ?, ?, ?, ?, ?)");	
								
								 if (emptyData == 1) {
									  db.execSQL("delete from msgdata");
								 }
								   
								 // In direct mode with EmptyData 1, the per-row delete is skipped
								 // because the table is already empty.
								 for (int i=0; i<len; i++) {
									 jObj = jArr.optJSONObject(i);
									 if (jObj != null) {
										String id = jObj.optString("ID");
										
										if (!IsOnline) {	/// delete the existing row, then reinsert
											 if (emptyData != 1) {
												 delCommand.clearBindings();
										
												 delCommand.bindString(1, id);
												 delCommand.execute();											 
											 }
											 
											 // In direct mode a deleted row is only removed; in
											 // temp mode it is inserted with TenantID -99 as a
											 // marker.
											 if (jObj.optInt("IsDeleted") == 1)
												 continue;
										}
										
										insCommand.clearBindings();
										
										insCommand.bindString(1, id);
										String tenantID = (IsOnline && jObj.optInt("IsDeleted") == 1) ? "-99" : jObj.optString("TenantID");
										insCommand.bindString(2, tenantID);
										insCommand.bindString(3, jObj.optString("MsgID"));
										insCommand.bindString(4, jObj.optString("Sender"));
										insCommand.bindString(5, jObj.optString("Receiver"));
										insCommand.bindString(6, jObj.optString("SendTo"));
										insCommand.bindString(7, jObj.optString("MsgType"));
										insCommand.bindString(8, jObj.optString("Level"));
										insCommand.bindString(9, jObj.optString("MsgCategory"));
										insCommand.bindString(10, jObj.optString("Subject"));
										insCommand.bindString(11, jObj.optString("Content"));
										insCommand.bindString(12, jObj.optString("Params"));
										insCommand.bindString(13, jObj.optString("Attachment"));
										insCommand.bindString(14, jObj.optString("Status"));
										// NewFlag 0 keeps server rows out of the next upload.
										insCommand.bindLong(15, 0);
										// IsRead = 1 - Status: Status 1 gives IsRead 0, which
										// countUnread counts, and Status 0 gives 1.
										insCommand.bindLong(16, ((1-jObj.optInt("Status"))));
										insCommand.bindLong(17, DateUtil.parseJsonMillis(jObj.optString("TS_Create")));
										insCommand.bindLong(18, DateUtil.parseJsonMillis(jObj.optString("TS_Expiry")));
										
										insCommand.execute();
									 }
								}
								 
								 if (IsOnline) {	//// update msgdata from the temp table
									 // The staged rows, markers included, are passed to
									 // deleteByIds with msgdata as the target; copyColumns is then
									 // given "_id" and the filter TenantID != -99, so the markers
									 // are left out of the copy.
									 deleteByIds(db, tableTmp, "msgdata", "", (String[]) null);
									 
									 myObj.copyColumns(db, tableTmp, "msgdata", "_id", "TenantID != -99");
								 }
								 
								 myObj.syncStore.saveBasicTimeValue(keyLastTime, lastMsgTime);
								 
								 // Reached only if no exception occurred; otherwise endTransaction
								 // rolls back every row written in this pass.
								 if (useTrans)
									db.setTransactionSuccessful();

							 } catch (Exception e1) {
								 Log.d(myObj.app.getAppCode(), "updateMsgData " + e1.getMessage());
								 logError("msgdata", e1);
							 } finally {
								if (useTrans)
									db.endTransaction();
								
								if (delCommand != null)
									delCommand.close();
								if (insCommand != null)
									insCommand.close();
						
								// The temp table is dropped whatever the outcome, since it is
								// created anew on each pass.
								if (IsOnline)
									db.execSQL("DROP TABLE IF EXISTS " + tableTmp);
							 }	
								 
						 }
					 }
										
				} catch (Exception e) {
					// An error while reading MsgList is only printed; the flag, notification and
					// last-time steps below still run.
					e.printStackTrace();
				}				
				
				// Rows claimed under syncID get NewFlag 0 and are not sent again.
				if (isBoot == 1)
					myObj.updateFlags(2, syncID);
				
				myObj.remoteCaller.postMessage("UserMsgUpdData", 20, 1, "");
				
				// The unread count is refreshed only when boot_start_msgsvr is set to something
				// other than its default "0".
				if (!"0".equals(myObj.syncStore.getConfigOrDefault("boot_start_msgsvr", "0"))) {
					int unRead = myObj.countUnread(myObj.app.getSession().getToken());
					myObj.remoteCaller.setUnreadCount(unRead, true);
				}
				

				/////// update sync time
				String token = myObj.app.getSession().getToken();
				
				// The server's LastTime is echoed back with the session token on a separate
				// thread; nothing is sent when it is empty.
				if (!AppUtils.isNullOrEmpty(newSyncTime)) {
					StringBuilder sb = new StringBuilder();
				
					sb.append("{");
					sb.append("\"setMessageFlag\":{\"LastTime\":\"" + newSyncTime + "\",\"UserCode\":\"" + token + "\"}");				
					sb.append("}");

					MsgSyncTask msgSyncTask = new MsgSyncTask(myObj, sb.toString());
					msgSyncTask.start();
				}				
				
			}
		} else {
			// With no reply, the claimed rows go back to pending so that the next syncMessages
			// resends them.
			myObj.updateFlags(0, syncID);	//// clear busy flags
			
			myObj.remoteCaller.postMessage("UserMsgUpdData", 20, 1, "");
		}			
	}
	
}
