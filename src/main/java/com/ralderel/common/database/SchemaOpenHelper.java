/*
 * Defines the app's local SQLite schema, at version 23, and tunes each connection.
 * SQLiteOpenHelper calls onCreate when the database file is first created and onOpen each time a
 * connection opens. Concrete subclasses must still supply the upgrade step that the base class
 * requires. Every table and index in onCreate uses IF NOT EXISTS, so running it on an existing
 * database only adds what is missing. rebuildIndexes relies on this: it drops the user-defined
 * indexes, then calls onCreate to create them again.
 */
package com.ralderel.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库帮助类, 重载了SQLiteOpenHelper类
 */
public abstract class SchemaOpenHelper extends SQLiteOpenHelper {

	/**
	 * No CursorFactory is passed, so default cursors are used. The version 23 is compared with the
	 * version stored in the file to choose between onCreate and onUpgrade.
	 */
	public SchemaOpenHelper(Context context, String name) {
		super(context, name, null, 23);
	}

	/**
	 * 重建索引
	 */
	public final void rebuildIndexes(SQLiteDatabase db) {
		try {
			//删除所有自定义索引
			Cursor c = db.rawQuery("select name from sqlite_master where type = 'index' and length(sql) > 5", null);
			Log.d("DbHelper", "reIndex:"+c.getCount());
			// On an empty result, moveToFirst fails and isAfterLast is already true, so the loop
			// drops nothing and only onCreate runs.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				db.execSQL("DROP INDEX IF EXISTS " + c.getString(0));
				c.moveToNext();
			} 
			c.close();
		} catch (Exception e) {
			// A failure part-way through is only printed. onCreate still runs below, so any
			// indexes already dropped are recreated.
			e.printStackTrace();
		}

		// The tables already exist and are skipped, and each CREATE INDEX IF NOT EXISTS rebuilds
		// the index dropped above from the current rows. An index created elsewhere and not listed
		// in onCreate stays dropped.
		onCreate(db);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {		
		db.getVersion();
		
		db.execSQL("CREATE TABLE IF NOT EXISTS config (CODE VARCHR PRIMARY KEY, Category VARCHAR, VAL VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS svrlist (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, NAME VARCHAR, URL VARCHAR, URL2 VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS appconfig (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, Category VARCHAR, Code VARCHAR, Val VARCHAR, Desc VARCHAR)");
		// SQLite uses type affinity rather than strict types: VARCHAR gets TEXT affinity and LONG
		// gets NUMERIC. This table has no _id, so rows are identified by the unique index on
		// TenantID, Category and CODE.
		db.execSQL("CREATE TABLE IF NOT EXISTS updatelist (TenantID INTEGER, Category VARCHAR, CODE VARCHAR, LASTTIME LONG, LASTID INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS userinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,TenantID INTEGER, Code VARCHAR, Name VARCHAR, Ward VARCHAR, Dept VARCHAR, Role VARCHAR, Ord VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS basicinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,TenantID INTEGER, Enabled INTEGER, Category VARCHAR, Code VARCHAR, Name VARCHAR, SearchCode VARCHAR, Ord VARCHAR, Reserved1 VARCHAR, Reserved2 VARCHAR, PropCount INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS RolePermission (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER,ID VARCHAR, Enabled INTEGER, RoleCode VARCHAR, PermissionCode VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS UserRole (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER,ID VARCHAR, Enabled INTEGER, RoleCode VARCHAR, UserCode VARCHAR, Level INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS msgdata (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER,ID VARCHAR, MsgID VARCHAR, Sender VARCHAR, Receiver VARCHAR, SendTo VARCHAR, MsgType VARCHAR,Level VARCHAR, MsgCategory VARCHAR, Subject VARCHAR, Content VARCHAR, Params VARCHAR, Attachment VARCHAR, Status VARCHAR, TS_Create LONG, TS_Expiry LONG, IsRead INTEGER, NewFlag INTEGER, SyncID VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS msgtpl (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER,ID VARCHAR, Category VARCHAR, Caption VARCHAR, TplData VARCHAR, TplType VARCHAR, UseType VARCHAR, UseCode VARCHAR,Ord VARCHAR, Status VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS DataPermission (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER,ID VARCHAR, Enabled INTEGER, Category VARCHAR, Owner VARCHAR, Obj VARCHAR, Obj2 VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS FileDownTask (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER,ID VARCHAR, Category VARCHAR, DataID VARCHAR, Reserved1 VARCHAR, Reserved2 VARCHAR, Descript VARCHAR, Url VARCHAR, FileName VARCHAR, DownTime LONG, Status VARCHAR, FileSize LONG, CompleteSize LONG, ErrMsg VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS md_sheet (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID VARCHAR, App VARCHAR, Enabled INTEGER, Code VARCHAR, Name VARCHAR, Category VARCHAR, HasSub INTEGER, Options VARCHAR,Reserved1 VARCHAR, NeedCheck VARCHAR, TotalRule VARCHAR, Ord VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS md_sheettree (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER,ID VARCHAR, Enabled INTEGER, SheetCode VARCHAR, SubSheetCode VARCHAR, Ord INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS md_sheetitem (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID VARCHAR, Enabled INTEGER, SheetCode VARCHAR, Code VARCHAR, Caption VARCHAR, LineFormat VARCHAR, AnswerType VARCHAR, Content VARCHAR, PreloadType VARCHAR, PreloadResult VARCHAR, PreloadScript VARCHAR, TriggeredItems VARCHAR, VisibleExpr VARCHAR, ValueExpr VARCHAR, Ord VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS md_sheetitemoption (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID VARCHAR, Enabled INTEGER, SheetCode VARCHAR, ItemCode VARCHAR, OptionIndex VARCHAR, OptionText VARCHAR, WeightedValue REAL, NeedAdditional INTEGER, Ord VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS md_sheetreportcolumn (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID VARCHAR, Enabled INTEGER, SheetCode VARCHAR, FieldCode VARCHAR, FieldDataType VARCHAR, Caption VARCHAR, ENUM_Align VARCHAR, Width INTEGER, Ord VARCHAR, TitleLevel INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS sheet (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER,ID VARCHAR, ParentSheetID VARCHAR, SheetCode VARCHAR, BizTime LONG, Canceled INTEGER, OriginalID VARCHAR, TotalValue REAL, Status INTEGER, Reserved1 VARCHAR, Reserved2 VARCHAR, Reserved3 VARCHAR, OP_Create VARCHAR, OP_Update VARCHAR, TS_Audit LONG, OP_Audit VARCHAR, TS_Audit2 LONG, OP_Audit2 VARCHAR, TS_Update LONG, TS_Detail LONG, UpdateFlag INTEGER, NewFlag INTEGER, SyncID VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS sheetdetail (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER,ID VARCHAR, Reserved1 VARCHAR, SheetID VARCHAR, Canceled INTEGER, OriginalID VARCHAR,Item VARCHAR, Value VARCHAR, WeightedValue REAL, AdditionalText VARCHAR, Image CLOB, OP_Update VARCHAR,UpdateFlag INTEGER, NewFlag INTEGER, SyncID VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS sheetbelong (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER,ID VARCHAR, Enabled INTEGER, Category VARCHAR, BelongTo VARCHAR, Code VARCHAR)");

		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_CFG_CODE ON appconfig(Category, Code)");
		// For example, a second row with TenantID 1, Category 'A' and CODE 'X' fails to insert,
		// while a row differing in any one of them is accepted. Rows with NULL in any of the three
		// never clash, because SQLite treats NULLs as distinct.
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS IDX_UPD_CODE ON updatelist(TenantID, Category, CODE)");
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_BAC_CATEGORY ON basicinfo(Category)");
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_USER_CODE ON userinfo(Code)");
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_Permission_CODE ON RolePermission(RoleCode)");
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_UserRole_CODE ON UserRole(UserCode)");
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_MSG_ID ON msgdata(ID)");
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_MSGTPL_Category ON msgtpl(Category)");
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_SHEETTREE_CODE ON md_sheettree(SheetCode)");
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_SHEETITEM_CODE ON md_sheetitem(SheetCode)");
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_SHEETOPTION_CODE ON md_sheetitemoption(SheetCode, ItemCode)");
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_SHEETREPORT_CODE ON md_sheetreportcolumn(SheetCode)");		
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_SHEET_ID ON sheet(ID)");
		// This composite index serves lookups on Reserved1 alone, or on Reserved1 with a BizTime
		// range, but not on BizTime alone.
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_SHEET_CureNo ON sheet(Reserved1,BizTime)");
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_SHEETDETAIL_ID ON sheetdetail(ID)");
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_SHEETDETAIL_NO ON sheetdetail(SheetID, Item)");
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_DataPermission_Code ON DataPermission (Category, Owner)");
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_DownTask_ID ON FileDownTask(ID)");
		
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		db.execSQL("PRAGMA cache_size=10000;");
		// With synchronous OFF, SQLite hands writes to the OS without waiting for them to reach
		// storage. Commits are faster, but a power loss or OS crash can lose recent commits or
		// damage the file.
		db.execSQL("PRAGMA synchronous=OFF;");
		// Temporary tables and indices built for sorting or grouping are kept in memory instead of
		// temp files.
		db.execSQL("PRAGMA temp_store=MEMORY;");
	}
}
