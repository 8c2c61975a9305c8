/*
 * Opens the local "mobpit.db" database and defines the tables for departments, doctors, items,
 * patient accounts and bindings, cure records, recipes, fees, exams, bookings, mappings and body
 * parts. onCreate uses CREATE TABLE IF NOT EXISTS throughout and seeds body parts from
 * string-array resources with a duplicate-guarded insert, so it can run again on an existing
 * database. onUpgrade applies every step whose version threshold is above oldVersion, in ascending
 * order, and then calls onCreate to restore dropped tables and add missing ones. Most column
 * additions catch SQLException and log it, so a step that cannot apply does not stop later steps.
 */
package com.ralderel.sync;

import android.content.Context;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralderel.common.database.SchemaOpenHelper;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.AppLog;

public final class MobpitDatabaseHelper extends SchemaOpenHelper{

	/**
	 * Runs ALTER TABLE ... ADD COLUMN and swallows a SQLException after logging it at info level.
	 * This covers a column that already exists, and also a table that does not exist yet:
	 * onUpgrade runs before its closing onCreate call, so such a table is then created with the
	 * full column list.
	 */
	private static void addColumn(SQLiteDatabase db, String tableName, String columnDeclaration){
		try{
			db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnDeclaration);
		}
		catch(SQLException e){
			Log.i("SmartPIT", AppLog.messageOrDefault("ADD COLUMN " +  columnDeclaration + " Fail!"));
		}
	}

	/**
	 * Kept only for resource and package-name lookups while seeding body parts.
	 */
	private final Context context;

	/**
	 * The database file name is fixed to mobpit.db.
	 */
	public MobpitDatabaseHelper(Context context){
		super(context, "mobpit.db");
		this.context = context;
	}

	/** The body parts of the body model's regions (front, then back), each code once. */
	private void fillBodyParts(SQLiteDatabase db){
		Resources res = context.getResources();
		// Front regions are inserted before back regions; a code listed on both sides keeps the
		// row from the front pass.
		for(int side : new int[]{R.array.male_font_main, R.array.male_back_main}){
			for(String region : res.getStringArray(side)){
				// Each region name selects the array named region + "_code" in this package, for
				// example "chest" selects "chest_code", whose item 0 is the code and item 1 the
				// name. Every region listed must have such an array with at least two items:
				// getIdentifier returns 0 when none exists, and getStringArray then throws.
				String[] part = res.getStringArray(res.getIdentifier(region + "_code", "array", context.getPackageName()));
				// The code is bound twice, once as the value and once for the NOT EXISTS check.
				// Seeding again after an upgrade therefore adds only codes not yet present.
				db.execSQL("INSERT INTO MKB_BodyPart (Code, Name) SELECT ?, ? WHERE NOT EXISTS (SELECT 1 FROM MKB_BodyPart WHERE Code = ?)", new Object[]{part[0], part[1], part[0]});
			}
		}
	}
	
	/**
	 * Superclass creation runs first. The tables that onUpgrade edits but this method does not
	 * define (updatelist, basicinfo, sheet, md_sheet) are not created here.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db){
		super.onCreate(db);
		// IF NOT EXISTS leaves existing tables and their rows untouched. A column added to one of
		// these statements reaches existing installs only through a matching step in onUpgrade.
		db.execSQL("CREATE TABLE IF NOT EXISTS MD_Dept (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID INTEGER, Enabled INTEGER, Code VARCHAR, Name VARCHAR, PY VARCHAR, Tags VARCHAR, Place VARCHAR, Expertises VARCHAR, Describe VARCHAR, DownDetail INTEGER )");
		db.execSQL("CREATE TABLE IF NOT EXISTS MD_Doctor (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID INTEGER, Enabled INTEGER, Code VARCHAR, Name VARCHAR, PY VARCHAR, Sex VARCHAR, ExpertType VARCHAR, Tags VARCHAR, Expertises VARCHAR, Describe VARCHAR, PhotoPath VARCHAR, DeptCode VARCHAR, DownDetail INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS MD_Item (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID INTEGER, Enabled INTEGER, Code VARCHAR, Name VARCHAR, PY VARCHAR, Tags VARCHAR, Type INTEGER, Category VARCHAR, Unit VARCHAR, Price REAL, Spec VARCHAR, GName VARCHAR, EName VARCHAR, LName VARCHAR, ShortDesc VARCHAR, Describe VARCHAR, Pharmaco VARCHAR, Indication VARCHAR, Factory VARCHAR, CostType VARCHAR, Status VARCHAR, DownDetail INTEGER)");
		// PatAccount and PatDownUpdateTime have no _id column. PatAccount's ID is a VARCHAR, added
		// by upgrade step 20.
		db.execSQL("CREATE TABLE IF NOT EXISTS PatAccount (TenantID INTEGER, UserCode VARCHAR, Name VARCHAR, Sex VARCHAR, Phone VARCHAR, Address VARCHAR, PersonID VARCHAR, IsCurrent INTEGER, ID VARCHAR )");
		db.execSQL("CREATE TABLE IF NOT EXISTS PatBind (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID INTEGER, UserCode VARCHAR, Name VARCHAR, Module VARCHAR, PatID VARCHAR, CardNo VARCHAR, Sfzh VARCHAR, Zyh VARCHAR, Fph VARCHAR, Status INTEGER, PatAccountID VARCHAR )");
		db.execSQL("CREATE TABLE IF NOT EXISTS CureInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID INTEGER, Module VARCHAR, PatID VARCHAR, CureNo VARCHAR, CureDate LONG, Status VARCHAR, Amount REAL, DetailTime LONG)");
		db.execSQL("CREATE TABLE IF NOT EXISTS CureSummary (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID INTEGER, Module VARCHAR, PatID VARCHAR, CureNo VARCHAR, Category VARCHAR, Value1 VARCHAR, Value2 VARCHAR, Ord VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS PatDownUpdateTime (TenantID INTEGER, Module VARCHAR, CureNo VARCHAR, Category VARCHAR, Code VARCHAR, FirstTime LONG, LastTime LONG)");
		db.execSQL("CREATE TABLE IF NOT EXISTS MJ_Recipe (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID VARCHAR, CureNo VARCHAR, Category VARCHAR, RecipeNo VARCHAR, ChargeTime LONG, Dept VARCHAR, Doctor VARCHAR, Amount REAL, Status VARCHAR, Desc VARCHAR, DetailTime LONG)");
		db.execSQL("CREATE TABLE IF NOT EXISTS MJ_RecipeDetail (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID VARCHAR, RecipeNo VARCHAR, ItemType VARCHAR, Code VARCHAR, Name VARCHAR, Spec VARCHAR, Qty REAL, Unit VARCHAR, Price REAL, Amount REAL, Desc VARCHAR, Status VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS ZY_FeeCategory (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID VARCHAR, CureNo VARCHAR, Code VARCHAR, Name VARCHAR, Amount REAL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS ZY_FeeDetail (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID VARCHAR, CureNo VARCHAR, ItemType VARCHAR, Code VARCHAR, Name VARCHAR, Category VARCHAR, CategoryName VARCHAR,Spec VARCHAR, Qty REAL, Unit VARCHAR, Price REAL, Amount REAL, ChargeTime LONG)");
		db.execSQL("CREATE TABLE IF NOT EXISTS TJ_Detail (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID VARCHAR, CureNo VARCHAR, ItemType VARCHAR, Code VARCHAR, Name VARCHAR, Amount REAL, RealAmount REAL, Ord VARCHAR, Status VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Pat_Examine (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID VARCHAR, CureNo VARCHAR, Module VARCHAR, ChargeDate LONG, Name VARCHAR, Doctor VARCHAR, RepNo VARCHAR, RepType VARCHAR, Category VARCHAR, CheckDate LONG, RepDate LONG, RepDoctor VARCHAR, Status VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Pat_Examine_LisResult (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID VARCHAR, CureNo VARCHAR, Module VARCHAR, RepNo VARCHAR, RepType VARCHAR, Code VARCHAR, Name VARCHAR, Result VARCHAR, Unit VARCHAR, DataType VARCHAR, Status VARCHAR, ReferData VARCHAR, Doctor VARCHAR, CheckDate Long, Ord VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Pat_Examine_RisResult (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID VARCHAR, CureNo VARCHAR, Module VARCHAR, RepNo VARCHAR, RepType VARCHAR, Code VARCHAR, Name VARCHAR, Result VARCHAR, Dept VARCHAR, Doctor VARCHAR, CheckDate Long, Ord VARCHAR)");
		// The booklist columns must stay in step with upgrade steps 6, 18 and 22, which add
		// Amount, PassWord, TimePire, Name, PersonID, Sex, Phone, Address and Extra to older
		// tables.
		db.execSQL("CREATE TABLE IF NOT EXISTS booklist (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER,ID VARCHAR, TenantName VARCHAR, UserCode VARCHAR, BookDate LONG, TimeSection VARCHAR,Amount REAL, Category VARCHAR, Doctor VARCHAR, Dept VARCHAR, Desc VARCHAR, BookNo VARCHAR, Status INTEGER, PassWord VARCHAR, TimePire VARCHAR, Name VARCHAR, PersonID VARCHAR, Sex VARCHAR, Phone VARCHAR, Address VARCHAR, Extra VARCHAR )");
		db.execSQL("CREATE TABLE IF NOT EXISTS md_deptmapping (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID INTEGER, Enabled INTEGER, StandardCode VARCHAR, SiteCode VARCHAR )");
		db.execSQL("CREATE TABLE IF NOT EXISTS MD_Dept_Doctor (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, ID INTEGER, Enabled INTEGER, DeptCode VARCHAR, DoctorCode VARCHAR )");
		// Code has no unique constraint; single rows per code depend on the guarded insert in
		// fillBodyParts.
		db.execSQL("CREATE TABLE IF NOT EXISTS MKB_BodyPart (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, Code VARCHAR, Name VARCHAR )");
		db.execSQL("CREATE TABLE IF NOT EXISTS MKB_FirstAid_Class (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, Code VARCHAR, Name VARCHAR )");
		// Seeding runs after MKB_BodyPart is created, since it inserts into that table.
		fillBodyParts(db);
	}
	
	/**
	 * Steps test only oldVersion; newVersion is not read. For example, oldVersion 15 runs the
	 * steps for 16, 18, 19, 20, 21 and 22 in that order, and then onCreate.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// The department and doctor tables are dropped together with their two updatelist markers.
		// The final onCreate call recreates both tables empty.
		if(oldVersion < 4){
			db.execSQL("DROP TABLE IF EXISTS MD_Dept");
			db.execSQL("DROP TABLE IF EXISTS MD_Doctor");
			// Unlike addColumn, these deletes are not wrapped in try/catch. If updatelist is
			// missing, the exception ends the upgrade.
			db.execSQL("DELETE FROM updatelist Where CODE = ?", new String[]{"lastdeptupdate"});
			db.execSQL("DELETE FROM updatelist Where CODE = ?", new String[]{"lastdoctorupdate"});
		}
		if(oldVersion < 6){	
			addColumn(db, "booklist", "Amount REAL");
		}
		if(oldVersion < 7){
			// Only empty-string Reserved1 values become '0'. Rows where Reserved1 is NULL do not
			// match = '' and keep their value.
			db.execSQL("Update basicinfo set Reserved1='0' Where Category='Sheet_Category' and Reserved1='' ");
		}		
		// These inline blocks work like addColumn, but each logs a fixed message under a tag
		// naming the column.
		if(oldVersion < 8){
			try{	
				db.execSQL("ALTER TABLE sheet ADD COLUMN TS_Audit2 LONG");
			}
			catch(SQLException e){
				Log.i("ADD COLUMN TS_Audit2", "TS_Audit2 already exists");
			}
			try{	
				db.execSQL("ALTER TABLE sheet ADD COLUMN OP_Audit2 VARCHAR");
			}
			catch(SQLException e){
				Log.i("ADD COLUMN OP_Audit2", "OP_Audit2 already exists");
			}
		}
		if(oldVersion < 9){
			try{	
				db.execSQL("ALTER TABLE basicinfo ADD COLUMN SearchCode VARCHAR ");
			}
			catch(SQLException e){
				Log.i("ADD COLUMN SearchCode", "SearchCode already exists");
			}
		}		
		if(oldVersion < 11){
			try{	
				db.execSQL("ALTER TABLE sheet ADD COLUMN OP_Create VARCHAR");
			}
			catch(SQLException e){
				Log.i("ADD COLUMN OP_Create", "OP_Create already exists");
			}
		}
		if(oldVersion < 12){
			try{	
				db.execSQL("ALTER TABLE md_sheet ADD COLUMN TotalRule VARCHAR ");
			}
			catch(SQLException e){
				Log.i("ADD COLUMN TotalRule", "TotalRule already exists");
			}
		}		
		// PatAccount, PatBind and booklist already have these columns in onCreate. The steps
		// matter only for tables created under older versions.
		if(oldVersion < 14){	
			addColumn(db, "PatAccount", "TenantID INTEGER");
		}
		if(oldVersion < 15){	
			addColumn(db, "PatBind", "Name VARCHAR");
		}
		if(oldVersion < 16){	
			addColumn(db, "PatAccount", "Phone VARCHAR");
			addColumn(db, "PatAccount", "Address VARCHAR");
			addColumn(db, "PatAccount", "PersonID VARCHAR");
		}
		if(oldVersion < 18){	
			addColumn(db, "booklist", "PassWord VARCHAR");
			addColumn(db, "booklist", "TimePire VARCHAR");
		}
		if(oldVersion < 19){	
			addColumn(db, "PatAccount", "IsCurrent INTEGER");
		}
		if(oldVersion < 20){	
			addColumn(db, "PatAccount", "ID VARCHAR");
		}
		if(oldVersion < 21){	
			addColumn(db, "PatBind", "PatAccountID VARCHAR");
		}
		if(oldVersion < 22){	
			addColumn(db, "booklist", "Name VARCHAR");
			addColumn(db, "booklist", "PersonID VARCHAR");
			addColumn(db, "booklist", "Sex VARCHAR");
			addColumn(db, "booklist", "Phone VARCHAR");
			addColumn(db, "booklist", "Address VARCHAR");
			addColumn(db, "booklist", "Extra VARCHAR");
		}	

		// Must stay last. It recreates MD_Dept and MD_Doctor after step 4 drops them, creates any
		// table that is newer than oldVersion, and runs the body-part seeding again without adding
		// duplicates.
		onCreate(db); 
	}
}
