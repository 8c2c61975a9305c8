/*
 * Keeps a tenant-scoped local SQLite copy of sheets, sheet details and the sheet definition
 * tables, and turns local edits into JSON for upload. Every query and write is filtered by
 * CommonConfig.tenantId, and the query methods return open cursors that the caller must close. The
 * save and merge methods take JSON arrays from the server and either write rows directly or, when
 * CommonConfig.useTempTables is set, fill a temporary table. That table is handed to the inherited
 * deleteByIds or deleteMatching and copyColumns helpers with a TenantID != -99 filter, so rows
 * tagged -99 stay out of the copy. confirmSheet, deleteSheet and applyChanges set UpdateFlag and
 * blank SyncID, while toSheetJson and toSheetDetailJson select one SyncID batch and pick each row
 * state from UpdateFlag and NewFlag.
 */
package com.ralderel.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.notification.MessageNotifier;
import com.ralderel.common.sync.BaseService;
import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.core.util.FileUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单据存储访问辅助类，主要方法包括：
 * 1、查询单据及单据定义数据
 * 2、合并服务器返回的单据数据到本地
 * 3、审核和删除本地单据
 * 4、将本地变化的单据数据转换为待上传的JSON格式
 */
public final class SheetStore extends DbSyncHelper {
    /**
     * Every query and write in this class is scoped to CommonConfig.tenantId as TenantID,
     * which is read again in each method.
     */
    protected BaseGlobal globals;
    /**
     * Holds the DataStore taken from value.getConfig(). Every sync-time read and write below
     * (getTenantTimeOf, getCategoryTime, saveCategoryTime, saveBasicTime, max, maxWithParsed) and
     * every existsRecord check goes through it.
     */
    protected DataStore syncTimes;
    /**
     * Supplies getToken(), which applyChanges writes as the default OP_Create when it inserts a
     * new sheet.
     */
    protected BaseService session;
    protected MessageNotifier preferences;

    /**
     * Reads the collaborators from the global object once and keeps these references. Database
     * handles are not cached: each method asks globals.getLocalStorage() again on every call.
     */
    public SheetStore(BaseGlobal value) {
        this.globals = value;
        this.syncTimes = value.getConfig();
        this.session = value.getSession();
        this.preferences = value.getNavigator();
    }

    /**
     * 标记单据的上传状态更新
     */
    public static void markSheetUpdated(SQLiteDatabase db, int updateFlag, String syncId) {
        // Delegates to the inherited applySyncFlag with the sheet table. markSheetDetailUpdated
        // passes sheetdetail to the same helper, so both tables follow one flag rule.
        applySyncFlag(db, "sheet", updateFlag, syncId);
    }

    /**
     * 标记单据明细的上传状态更新
     */
    public static void markSheetDetailUpdated(SQLiteDatabase db, int updateFlag, String syncId) {
        applySyncFlag(db, "sheetdetail", updateFlag, syncId);
    }

    /**
     * 查询上一单或下一单
     *
     * @param tag      单据的Reserved1字段值
     * @param time     当前单据的业务时间
     * @param code     单据代码，只在同类型单据中查找
     * @param nextRick true表示查询下一单，false表示查询上一单
     * @return 查询结果游标，最多一条记录
     */
    public Cursor queryAdjacentSheet(String tag, Long time, String code, boolean nextRick) {
        String tenantId = CommonConfig.tenantId;
        SQLiteDatabase db = globals.getLocalStorage().getReadableDatabase();

        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("SELECT b._id, b.ID, b.SheetCode, a.Name SheetName, b.BizTime, b.TotalValue, b.Status, ");
        sqlBuilder.append(" b.OP_Update, c.Name Op_Name, a.HasSub, a.NeedCheck, b.OP_Create, c1.Name Create_Name ");
        sqlBuilder.append(" From sheet b join md_sheet a on a.TenantID = b.TenantID and a.Code=b.SheetCode ");
        sqlBuilder.append(" left outer join userinfo c on b.OP_Update=c.Code ");
        sqlBuilder.append(" left outer join userinfo c1 on b.OP_Create=c1.Code ");
        // Only top-level sheets (ParentSheetID '-1') with the same code and Reserved1 tag are
        // candidates. Rows whose UpdateFlag is 3 or -3 are left out as deleted ones.
        sqlBuilder.append(" Where b.TenantID=? and b.Reserved1 = ? and b.ParentSheetID= '-1' and b.SheetCode=? ");
        //sync flag
        sqlBuilder.append("  AND b.UpdateFlag <> 3 and b.UpdateFlag <> -3 ");

        // The comparison is strict and the sort runs away from the current time, so the first row
        // is the nearest neighbour. A sheet with exactly the same BizTime is never returned.
        // Example: BizTimes 100, 200 and 300 with time 200 give 300 for next and 100 for previous.
        if (nextRick) {
            sqlBuilder.append(" AND b.BizTime > ? ORDER BY b.BizTime ASC ");
        } else {
            sqlBuilder.append(" AND b.BizTime < ? ORDER BY b.BizTime DESC ");
        }
        // LIMIT 0,1 keeps at most one row. An empty cursor means there is no earlier or later
        // sheet.
        sqlBuilder.append(" LIMIT 0,1 ");

        // Parameters are bound in SQL order: tenant, tag, code, then time as text for the BizTime
        // comparison. The caller owns the returned cursor and must close it.
        Cursor cursor = db.rawQuery(sqlBuilder.toString(), new String[]{tenantId, tag, code, "" + time});
        return cursor;
    }

    /**
     * 查询单据定义的子单据列表及对应的子单据
     *
     * @param parentId     子单据的Reserved1字段值
     * @param parentCode   主单据代码
     * @param subSheetCode 主单据ID
     * @return 查询结果游标
     */
    public Cursor querySubSheets(String keyValue, String parentSheetCode, String parentSheetId) {
        // The tree table drives this query. Each enabled child code configured under
        // parentSheetCode appears once per matching sheet row, and a child with no saved sheet
        // still appears with null sheet columns. Canceled and deleted sheets are filtered inside
        // the join rather than in WHERE so that such children still show up.
        String tenantId = CommonConfig.tenantId;
        SQLiteDatabase db = globals.getLocalStorage().getReadableDatabase();
        // Bind order follows the SQL text: keyValue goes to Reserved1 and parentSheetId to
        // ParentSheetID, before tenant and parentSheetCode.
        Cursor cursor = db.rawQuery("SELECT b._id, b.ID, a.SubSheetCode, c.Name, b.TotalValue, b.Status, " +
                        "b.OP_Update, c.NeedCheck, b.BizTime, b.OP_Create " +
                        " From md_sheettree a " +
                        " left outer join md_sheet c on a.TenantID = c.TenantID and a.SubSheetCode = c.Code " +
                        " left outer join sheet b on a.TenantID = b.TenantID and a.SubSheetCode = b.SheetCode and b.Canceled=0 and b.UpdateFlag <> 3 and b.UpdateFlag <> -3 " +
                        "\t\tand b.Reserved1 = ? and b.ParentSheetID = ? " +
                        " Where a.TenantID = ? and a.Enabled = 1 and a.SheetCode = ? Order by a.Ord, a.SubSheetCode",
                new String[]{keyValue, parentSheetId, tenantId, parentSheetCode});
        return cursor;
    }


    /**
     * 查询本地存储的单据定义信息，返回单据代码、名称、是否有子单据、类别和是否需要审核
     *
     * @param appCode         应用范畴，-1表示不限
     * @param sheetCategory   单据类别，-1表示不限
     * @param sheetTypeCode   单据类别的类型代码，-1表示不限
     * @param sheetParentCode 单据所属代码，-1表示不限
     */
    public Cursor queryMdSheets(String appCode, String sheetCategory, String sheetTypeCode, String sheetParentCode) {
        String tenantId = CommonConfig.tenantId;
        SQLiteDatabase db = globals.getLocalStorage().getReadableDatabase();

        StringBuilder sqlBuilder = new StringBuilder();
        List<String> paramList = new ArrayList<String>();

        sqlBuilder.append("SELECT a._id, a.Code, a.Name, a.HasSub, a.Category, a.NeedCheck From md_sheet a ");
        // Each optional filter adds its join or condition together with its parameter, and the
        // joins come before WHERE, so paramList order matches the placeholders. Example: parent
        // 'P1', type '0', app '-1' and category 'C' give [P1, Sheet_Category, tenant, C].
        if (!"-1".equals(sheetParentCode)) {
            sqlBuilder.append(" join sheetbelong b on b.TenantID = a.TenantID and a.Code = b.Code and b.BelongTo = ? and b.Enabled = 1 ");
            paramList.add(sheetParentCode);
        }
        if (!"-1".equals(sheetTypeCode)) {
            // Type '0' also accepts categories whose Reserved1 is empty, so category records
            // without a type count as type 0. Any other type needs an exact Reserved1 match.
            if ("0".equals(sheetTypeCode)) {
                sqlBuilder.append(" join basicinfo c on c.TenantID = a.TenantID and c.Code = a.Category " +
                        "  and c.Category = ? and (c.Reserved1 = '0' or c.Reserved1 = '') and c.Enabled = 1 ");
                paramList.add("Sheet_Category");
            } else {
                sqlBuilder.append(" join basicinfo c on c.TenantID = a.TenantID and c.Code = a.Category " +
                        "  and c.Category = ? and c.Reserved1 = ? and c.Enabled = 1 ");
                paramList.add("Sheet_Category");
                paramList.add(sheetTypeCode);
            }
        }
        // The tenant parameter is added here, after any join parameters, because its placeholder
        // follows them in the SQL text.
        sqlBuilder.append(" Where a.TenantID = ? and a.Enabled = 1 ");
        paramList.add(tenantId);
        if (!"-1".equals(appCode)) {
            sqlBuilder.append(" and a.App = ? ");
            paramList.add(appCode);
        }
        if (!"-1".equals(sheetCategory)) {
            sqlBuilder.append(" and a.Category = ? ");
            paramList.add(sheetCategory);
        }
        sqlBuilder.append(" Order by a.Ord, a.Code");

        // The result lists enabled definitions ordered by Ord and then Code. The caller closes the
        // cursor.
        String[] params = new String[paramList.size()];
        paramList.toArray(params);
        return db.rawQuery(sqlBuilder.toString(), params);
    }


    /**
     * 将指定同步批次的单据转换为JSON格式；
     * 本地新建后又删除的单据不输出，其余本地新建的单据按新增输出
     *
     * @return JSON格式的单据列表内容
     */
    public String toSheetJson(String syncId) {
        String tenantId = CommonConfig.tenantId;
        SQLiteDatabase db = globals.getLocalStorage().getReadableDatabase();
        // The loop reads columns by position in this select list: 17 is UpdateFlag and 18 is
        // NewFlag. Adding or moving a column means renumbering every getX index below.
        Cursor cursor = db.rawQuery("Select _id, ID, ParentSheetID, SheetCode, BizTime, Canceled, OriginalID, TotalValue, Status, " +
                "Reserved1, Reserved2, OP_Update, TS_Audit, OP_Audit, TS_Audit2, OP_Audit2, OP_Create, UpdateFlag, " +
                "NewFlag From sheet Where TenantID = ? and SyncID = ?", new String[]{tenantId, syncId});

        // Objects are joined by commas with no surrounding brackets. An empty batch yields an
        // empty string, and two rows yield "{...},{...}".
        StringBuilder sqlBuilder = new StringBuilder();
        String delimiter = "";
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int updateFlag = cursor.getInt(17);
            int syncFlag = cursor.getInt(18);
            //本地新建的单据：已删除的跳过，其余按新增处理
            boolean skip = syncFlag == -1 && (updateFlag == 3 || updateFlag == -3);
            // NewFlag -1 marks a row created locally. If such a row is flagged 3 or -3 it never
            // reached the server, so it is dropped; any other locally created row is forced to
            // rsAdd whatever its UpdateFlag. Example: NewFlag -1 with UpdateFlag -2 is sent as
            // rsAdd.
            if (syncFlag == -1 && !skip) {
                updateFlag = -1;
            }
            if (!skip) {
                sqlBuilder.append(delimiter).append("{");

                // Only -1, -2 and -3 select add, update and delete. Any other UpdateFlag, 0
                // included, falls through to the rsNone branch, which writes the full column set.
                if (updateFlag == -1) { //新增单据
                    //RowState
                    sqlBuilder.append("\"RowState\":\"rsAdd\"");

                    sqlBuilder.append(",\"ID\":\"").append(cursor.getString(1)).append("\"");
                    sqlBuilder.append(",\"ParentSheetID\":\"").append(cursor.getString(2)).append("\"");
                    sqlBuilder.append(",\"SheetCode\":\"").append(cursor.getString(3)).append("\"");
                    // Dates are stored as longs and written with DateUtil.toJsonDate without
                    // quotes. ID and code strings are placed between quotes exactly as read.
                    sqlBuilder.append(",\"BizTime\":").append(DateUtil.toJsonDate(cursor.getLong(4)));
                    sqlBuilder.append(",\"Version_Canceled\":").append(cursor.getInt(5));
                    sqlBuilder.append(",\"TotalValue\":").append(cursor.getDouble(7));
                    sqlBuilder.append(",\"Status\":").append(cursor.getInt(8));
                    sqlBuilder.append(",\"Reserved1\":\"").append(cursor.getString(9)).append("\"");
                    sqlBuilder.append(",\"Reserved2\":\"").append(cursor.getString(10)).append("\"");
                    sqlBuilder.append(",\"OP_Update\":\"").append(cursor.getString(11)).append("\"");
                    sqlBuilder.append(",\"TS_Audit\":").append(DateUtil.toJsonDate(cursor.getLong(12)));
                    sqlBuilder.append(",\"OP_Audit\":\"").append(cursor.getString(13)).append("\"");
                    sqlBuilder.append(",\"TS_Audit2\":").append(DateUtil.toJsonDate(cursor.getLong(14)));
                    sqlBuilder.append(",\"OP_Audit2\":\"").append(cursor.getString(15)).append("\"");
                    sqlBuilder.append(",\"OP_Create\":\"").append(cursor.getString(16)).append("\"");
                } else if (updateFlag == -2) { //更新单据
                    //RowState
                    sqlBuilder.append("\"RowState\":\"rsUpdate\"");

                    // An update keys the record by "@ID" and sends only the fields that change
                    // after creation. ParentSheetID, SheetCode, Reserved1, Reserved2 and OP_Create
                    // are not included.
                    sqlBuilder.append(",\"@ID\":\"").append(cursor.getString(1)).append("\"");
                    sqlBuilder.append(",\"BizTime\":").append(DateUtil.toJsonDate(cursor.getLong(4)));
                    sqlBuilder.append(",\"TotalValue\":").append(cursor.getDouble(7));
                    sqlBuilder.append(",\"Status\":").append(cursor.getInt(8));
                    sqlBuilder.append(",\"OP_Update\":\"").append(cursor.getString(11)).append("\"");
                    sqlBuilder.append(",\"TS_Audit\":").append(DateUtil.toJsonDate(cursor.getLong(12)));
                    sqlBuilder.append(",\"OP_Audit\":\"").append(cursor.getString(13)).append("\"");
                    sqlBuilder.append(",\"TS_Audit2\":").append(DateUtil.toJsonDate(cursor.getLong(14)));
                    sqlBuilder.append(",\"OP_Audit2\":\"").append(cursor.getString(15)).append("\"");
                } else if (updateFlag == -3) { //删除单据
                    //RowState
                    sqlBuilder.append("\"RowState\":\"rsDel\"");

                    // A delete carries only the key and the operator.
                    sqlBuilder.append(",\"@ID\":\"").append(cursor.getString(1)).append("\"");
                    sqlBuilder.append(",\"OP_Update\":\"").append(cursor.getString(11)).append("\"");
                } else { //无修改状态的单据
                    //RowState
                    sqlBuilder.append("\"RowState\":\"rsNone\"");

                    sqlBuilder.append(",\"ID\":\"").append(cursor.getString(1)).append("\"");
                    sqlBuilder.append(",\"ParentSheetID\":\"").append(cursor.getString(2)).append("\"");
                    sqlBuilder.append(",\"SheetCode\":\"").append(cursor.getString(3)).append("\"");
                    sqlBuilder.append(",\"BizTime\":").append(DateUtil.toJsonDate(cursor.getLong(4)));
                    sqlBuilder.append(",\"Version_Canceled\":").append(cursor.getInt(5));
                    sqlBuilder.append(",\"TotalValue\":").append(cursor.getDouble(7));
                    sqlBuilder.append(",\"Status\":").append(cursor.getInt(8));
                    sqlBuilder.append(",\"Reserved1\":\"").append(cursor.getString(9)).append("\"");
                    sqlBuilder.append(",\"Reserved2\":\"").append(cursor.getString(10)).append("\"");
                    sqlBuilder.append(",\"OP_Update\":\"").append(cursor.getString(11)).append("\"");
                    sqlBuilder.append(",\"TS_Audit\":").append(DateUtil.toJsonDate(cursor.getLong(12)));
                    sqlBuilder.append(",\"OP_Audit\":\"").append(cursor.getString(13)).append("\"");
                    sqlBuilder.append(",\"TS_Audit2\":").append(DateUtil.toJsonDate(cursor.getLong(14)));
                    sqlBuilder.append(",\"OP_Audit2\":\"").append(cursor.getString(15)).append("\"");
                    sqlBuilder.append(",\"OP_Create\":\"").append(cursor.getString(16)).append("\"");
                }
                sqlBuilder.append("}");
                delimiter = ",";
            }
            cursor.moveToNext();
        }
        cursor.close();
        return sqlBuilder.toString();
    }

    /**
     * 上传单据附件目录中的文件
     */
    public void uploadSheetDocs() {
        // Passes the tenant handler URL, the "SheetDoc" and "Upload" names and the app's
        // SheetDoc/Upload directory to FileUtil.scanFiles, which does the actual work.
        FileUtil.scanFiles(globals.getSession().getTenantUrl() + "WebPost/MergeFileHandler.ashx",
                "SheetDoc", "Upload", new File(globals.getAppDir() + "SheetDoc/Upload/"));
    }

    /**
     * 合并单个单据的明细数据，并更新该单据的明细时间戳
     *
     * @param id       单据ID
     * @param tag      明细的Reserved1字段值
     * @param data     远程服务器返回的明细数据
     * @param syncTime 远程服务器返回的时间戳
     */
    public void mergeSheetDetails(String id, String tag, JSONArray data, String syncTime) {
        // All details in this call belong to one sheet. Reserved1 comes from tag and SheetID from
        // id, not from the JSON rows.
        SQLiteDatabase db = globals.getLocalStorage().getWritableDatabase();
        // A null array counts as empty. Unlike the other save methods this one does not return
        // early, so the sheet's TS_Detail is still raised when no detail rows arrive.
        int size = data == null ? 0 : data.length();
        String tenantId = CommonConfig.tenantId;
        // newTime is the larger of 0 and the parsed server time. It is used at the end to raise
        // the sheet's TS_Detail.
        Long newTime = syncTimes.maxWithParsed(0L, syncTime);

        SQLiteStatement getDetailExistStmt = null,
                updateDetailStmt = null,
                deleteDetailStmt = null,
                addDetailStmt = null
                ;

        // One transaction covers the detail writes and the timestamp update, so a failure leaves
        // neither applied.
        db.beginTransaction();
        //是否使用临时表导入
        boolean useTemp = CommonConfig.useTempTables;
        // Without temp tables the insert statement targets sheetdetail itself, so the same insert
        // code serves both modes.
        String tempTable = useTemp ? makeTempTableName("sheetdetail", tenantId) : "sheetdetail";
        try {
            // The table is dropped first in case an earlier run left it behind, then recreated
            // with the sheetdetail columns that the insert needs.
            if (useTemp) {
                //建立临时表
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
                db.execSQL(MessageFormat.format("CREATE TEMP TABLE {0} (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER," +
                        "ID VARCHAR, Reserved1 VARCHAR, SheetID VARCHAR, Canceled INTEGER, OriginalID VARCHAR," +
                        "Item VARCHAR, Value VARCHAR, WeightedValue REAL, AdditionalText VARCHAR, Image CLOB, OP_Update VARCHAR,UpdateFlag INTEGER, NewFlag INTEGER, SyncID VARCHAR)",
                        tempTable));
            }

            // Statements are compiled only when there is data. With size 0 they stay null, and the
            // finally block skips closing them.
            if (size > 0) {
                getDetailExistStmt = db.compileStatement("select count(*) from sheetdetail Where TenantID = ? and ID = ?");
                updateDetailStmt = db.compileStatement("update sheetdetail set Item=?, Value=?, WeightedValue=?, AdditionalText=?, Image=?, " +
                        "OP_Update=?, UpdateFlag=0, NewFlag=0 Where TenantID = ? and ID = ?");
                deleteDetailStmt = db.compileStatement("delete from sheetdetail Where TenantID = ? and ID = ?");
                addDetailStmt = db.compileStatement("insert into " + tempTable + " (TenantID, ID, Reserved1, SheetID, Canceled, " +
                    "OriginalID, Item, Value, WeightedValue, AdditionalText, Image, OP_Update, UpdateFlag, NewFlag) " +
                    "values (?, ?, ?, ?, 0, '', ?, ?, ?, ?, ?, ?, 0, 0)");
            }
            for (int i = 0; i < size; i++) {
                JSONObject jsonObj = data.optJSONObject(i);
                if (jsonObj == null) {
                    continue;
                }

                String detailId = jsonObj.optString("ID");
                boolean isExists = false;

                // In direct mode a row marked IsDeleted is removed at once, and an existing row is
                // updated in place. In temp mode isExists stays false, so every row, deleted or
                // not, goes to the temp table.
                if (!useTemp) {
                    if (jsonObj.optInt("IsDeleted") == 1) {
                        deleteDetailStmt.clearBindings();
                        deleteDetailStmt.bindString(1, tenantId);
                        deleteDetailStmt.bindString(2, detailId);
                        deleteDetailStmt.execute();
                        continue;
                    }

                    getDetailExistStmt.clearBindings();
                    getDetailExistStmt.bindString(1, tenantId);
                    getDetailExistStmt.bindString(2, detailId);
                    isExists = getDetailExistStmt.simpleQueryForLong() > 0;
                }
                // The update keeps the row's Reserved1 and SheetID and resets UpdateFlag and
                // NewFlag to 0, so the server values overwrite any local edit of these fields.
                if (isExists) {
                    updateDetailStmt.clearBindings();

                    updateDetailStmt.bindString(1, jsonObj.optString("Item"));
                    updateDetailStmt.bindString(2, jsonObj.optString("Value"));
                    // This payload uses the keys Weight and Text, whereas saveSheetDetails reads
                    // WeightedValue and AdditionalText for the same columns. A missing Weight
                    // binds 0.
                    updateDetailStmt.bindDouble(3, jsonObj.optDouble("Weight",0));
                    updateDetailStmt.bindString(4, jsonObj.optString("Text"));
                    // When DateUtil.fromJsonBytes returns null for the image, the column is set to
                    // SQL NULL rather than to an empty blob.
                    byte[] image = DateUtil.fromJsonBytes(jsonObj.optString("Image"));
                    if (image == null) {
                        updateDetailStmt.bindNull(5);
                    } else {
                        updateDetailStmt.bindBlob(5, image);
                    }
                    updateDetailStmt.bindString(6, jsonObj.optString("OP_Update"));

                    updateDetailStmt.bindString(7, tenantId);
                    updateDetailStmt.bindString(8, detailId);

                    updateDetailStmt.execute();
                } else {
                    // New rows are inserted with Canceled 0, an empty OriginalID and both flags 0.
                    // In temp mode a row marked IsDeleted gets TenantID -99, so it still reaches
                    // the delete step but is excluded from the copy.
                    addDetailStmt.clearBindings();

                    //已删除的记录以-99标记
                    addDetailStmt.bindString(1, useTemp && jsonObj.optInt("IsDeleted") == 1 ? "-99" : tenantId);
                    addDetailStmt.bindString(2, detailId);
                    addDetailStmt.bindString(3, tag);
                    addDetailStmt.bindString(4, id);
                    addDetailStmt.bindString(5, jsonObj.optString("Item"));
                    addDetailStmt.bindString(6, jsonObj.optString("Value"));
                    addDetailStmt.bindDouble(7, jsonObj.optDouble("Weight",0));
                    addDetailStmt.bindString(8, jsonObj.optString("Text"));
                    byte[] image = DateUtil.fromJsonBytes(jsonObj.optString("Image"));
                    if (image == null) {
                        addDetailStmt.bindNull(9);
                    } else {
                        addDetailStmt.bindBlob(9, image);
                    }
                    addDetailStmt.bindString(10, jsonObj.optString("OP_Update"));

                    addDetailStmt.execute();
                }
            }

            // The tenant condition goes to deleteByIds, and the TenantID != -99 condition goes to
            // copyColumns, which keeps rows tagged -99 out of the copy into sheetdetail.
            if (useTemp) {
                deleteByIds(db, tempTable, "sheetdetail", "TenantID = ?", new String[]{tenantId});
                copyColumns(db, tempTable, "sheetdetail", "_id", "TenantID != -99");
            }
            //更新单据的明细时间戳
            db.execSQL("Update sheet set TS_Detail=? Where TenantID=? and ID=? and TS_Detail < ?",
                    new String[]{"" + newTime, tenantId, id, "" + newTime});
            // Reached only when every step succeeded. The TS_Detail update just before it only
            // ever raises the value (TS_Detail < newTime), so an older server time never moves it
            // back. Example: a stored 500 with newTime 400 stays 500.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // Errors are logged and swallowed. The transaction rolls back because it was never
            // marked successful, and the caller gets no signal.
            Log.d(globals.getAppCode(), ex.getMessage());
        } finally {
            // endTransaction runs before the statements are closed and before the temp table is
            // dropped, so the drop happens outside the transaction.
            db.endTransaction();

            if (getDetailExistStmt != null) {
                getDetailExistStmt.close();
            }
            if (updateDetailStmt != null) {
                updateDetailStmt.close();
            }
            if (deleteDetailStmt != null) {
                deleteDetailStmt.close();
            }
            if (addDetailStmt != null) {
                addDetailStmt.close();
            }

            if (useTemp) {
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
            }
        }
    }

    /**
     * 合并远程服务器返回的单据数据
     *
     * @param type     同步时间所属的分类
     * @param data     远程服务器返回的单据数据
     * @param syncTime 远程服务器返回的时间戳
     */
    public void saveSheets(String type, JSONArray data, String syncTime) {
        // An empty or null array returns before any sync time is read or written.
        int size = data == null ? 0 : data.length();
        if (size == 0) {
            return;
        }
        // fromTime is the stored 'lastbizsheet' time for this type. newTime is the larger of it
        // and the parsed server time.
        Long fromTime = syncTimes.getTenantTimeOf(type, "lastbizsheet");
        // As written, the second operand compares "-1" with itself, so ignoreNew is false. The max
        // step below is therefore skipped, and newTime is always saved at the end.
        boolean ignoreNew = !AppUtils.isNullOrEmpty("-1") && !"-1".equals("-1");
        if (ignoreNew) {
            fromTime = syncTimes.max(fromTime, 0L);
        }
        Long newTime = syncTimes.maxWithParsed(fromTime, syncTime);
        String tenantId = CommonConfig.tenantId;

        SQLiteDatabase db = globals.getLocalStorage().getWritableDatabase();

        SQLiteStatement getSheetExistStmt = null,
                updateBasicSheetStmt = null,
                addBasicSheetStmt = null,
                deleteBasicSheetStmt = null
                ;
        db.beginTransaction();
        //是否使用临时表导入
        boolean useTemp = CommonConfig.useTempTables;
        // In direct mode the insert statement targets sheet itself.
        String tempTable = useTemp ? makeTempTableName("sheet", tenantId) : "sheet";
        try {
            if (useTemp) {
                //建立临时表
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
                db.execSQL(MessageFormat.format("CREATE TEMP TABLE {0} (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER," +
                        "ID VARCHAR, ParentSheetID VARCHAR, SheetCode VARCHAR, BizTime LONG, Canceled INTEGER, OriginalID VARCHAR, " +
                        "TotalValue REAL, Status INTEGER, Reserved1 VARCHAR, Reserved2 VARCHAR, Reserved3 VARCHAR, OP_Create VARCHAR, " +
                        "OP_Update VARCHAR, TS_Audit LONG, OP_Audit VARCHAR, TS_Audit2 LONG, OP_Audit2 VARCHAR, TS_Update LONG, " +
                        "TS_Detail LONG, UpdateFlag INTEGER, NewFlag INTEGER, SyncID VARCHAR)", tempTable));
            }

            // All four statements are compiled even in temp mode, where only the insert runs.
            getSheetExistStmt = db.compileStatement("select count(*) from sheet Where TenantID = ? and ID = ?");
            deleteBasicSheetStmt = db.compileStatement("delete from sheet Where TenantID = ? and ID = ?");
            // The update rewrites the server-owned fields and resets UpdateFlag and NewFlag to 0.
            // Reserved1, Reserved2, Canceled and TS_Detail of an existing row keep their local
            // values.
            updateBasicSheetStmt = db.compileStatement("update sheet set ParentSheetID=?, SheetCode=?, " +
                    "BizTime=?, TotalValue=?, Status=?, OP_Update=?, " +
                    " TS_Audit=?, OP_Audit=?, TS_Audit2=?, OP_Audit2=?, TS_Update=?, " +
                    "OP_Create=?, " +
                    " UpdateFlag=0, NewFlag=0 " +
                    " Where TenantID = ? and ID = ?");
            // The 16 placeholders map in order to TenantID, ID, ParentSheetID, SheetCode, BizTime,
            // TotalValue, Status, Reserved1, Reserved2, OP_Create, OP_Update, TS_Audit, OP_Audit,
            // TS_Audit2, OP_Audit2 and TS_Update, and the bind indexes below must follow this
            // order. Canceled, OriginalID, TS_Detail and both flags are fixed literals; a
            // TS_Detail of 0 lets a later detail merge raise it.
            addBasicSheetStmt = db.compileStatement("insert into " + tempTable +
                " (TenantID, ID, ParentSheetID, SheetCode, BizTime, Canceled, " +
                "OriginalID, TotalValue, Status, Reserved1, Reserved2, OP_Create, " +
                "OP_Update, TS_Audit, OP_Audit, TS_Audit2, OP_Audit2, TS_Update, TS_Detail, UpdateFlag, NewFlag) " +
                "values (?, ?, ?, ?, "
                + "?, 0, '', ?, "
                + "?, ?, ?, ?, "
                + "?, ?, ?, ?, "
                + "?, ?, 0, 0, 0)");

            for (int i = 0; i < size; i++) {
                JSONObject jsonObj = data.optJSONObject(i);
                if (jsonObj == null) {
                    continue;
                }

                String id = jsonObj.optString("ID");
                boolean isExists = false;

                // Rows are split the same way as in the detail merges. Direct mode deletes a row
                // or checks whether it exists, one row at a time, while temp mode sends every row
                // to the insert.
                if (!useTemp) {
                    if (jsonObj.optInt("IsDeleted") == 1) {
                        deleteBasicSheetStmt.clearBindings();
                        deleteBasicSheetStmt.bindString(1, tenantId);
                        deleteBasicSheetStmt.bindString(2, id);
                        deleteBasicSheetStmt.execute();
                        continue;
                    }

                    getSheetExistStmt.clearBindings();
                    getSheetExistStmt.bindString(1, tenantId);
                    getSheetExistStmt.bindString(2, id);
                    isExists = getSheetExistStmt.simpleQueryForLong() > 0;
                }
                if (isExists) {
                    updateBasicSheetStmt.clearBindings();

                    updateBasicSheetStmt.bindString(1, jsonObj.optString("ParentSheetID"));
                    updateBasicSheetStmt.bindString(2, jsonObj.optString("SheetCode"));
                    // Time fields arrive as JSON date strings and are stored as millisecond longs
                    // via DateUtil.parseJsonMillis.
                    updateBasicSheetStmt.bindLong(3, DateUtil.parseJsonMillis(jsonObj.optString("BizTime")));
                    updateBasicSheetStmt.bindDouble(4, jsonObj.optDouble("TotalValue",0));

                    updateBasicSheetStmt.bindLong(5, jsonObj.optInt("Status"));
                    updateBasicSheetStmt.bindString(6, jsonObj.optString("OP_Update"));
                    updateBasicSheetStmt.bindLong(7, DateUtil.parseJsonMillis(jsonObj.optString("TS_Audit")));
                    updateBasicSheetStmt.bindString(8, jsonObj.optString("OP_Audit"));

                    updateBasicSheetStmt.bindLong(9, DateUtil.parseJsonMillis(jsonObj.optString("TS_Audit2")));
                    updateBasicSheetStmt.bindString(10, jsonObj.optString("OP_Audit2"));
                    updateBasicSheetStmt.bindLong(11, DateUtil.parseJsonMillis(jsonObj.optString("TS_Update")));
                    updateBasicSheetStmt.bindString(12, jsonObj.optString("OP_Create"));

                    updateBasicSheetStmt.bindString(13, tenantId);
                    updateBasicSheetStmt.bindString(14, id);

                    updateBasicSheetStmt.execute();
                } else {
                    addBasicSheetStmt.clearBindings();

                    //已删除的记录以-99标记
                    addBasicSheetStmt.bindString(1, useTemp && jsonObj.optInt("IsDeleted") == 1 ? "-99" : tenantId);
                    addBasicSheetStmt.bindString(2, id);
                    addBasicSheetStmt.bindString(3, jsonObj.optString("ParentSheetID"));
                    addBasicSheetStmt.bindString(4, jsonObj.optString("SheetCode"));
                    addBasicSheetStmt.bindLong(5, DateUtil.parseJsonMillis(jsonObj.optString("BizTime")));

                    addBasicSheetStmt.bindDouble(6, jsonObj.optDouble("TotalValue",0));
                    addBasicSheetStmt.bindLong(7, jsonObj.optInt("Status"));
                    addBasicSheetStmt.bindString(8, jsonObj.optString("Reserved1"));
                    addBasicSheetStmt.bindString(9, jsonObj.optString("Reserved2"));
                    addBasicSheetStmt.bindString(10, jsonObj.optString("OP_Create"));
                    addBasicSheetStmt.bindString(11, jsonObj.optString("OP_Update"));

                    addBasicSheetStmt.bindLong(12, DateUtil.parseJsonMillis(jsonObj.optString("TS_Audit")));
                    addBasicSheetStmt.bindString(13, jsonObj.optString("OP_Audit"));
                    addBasicSheetStmt.bindLong(14, DateUtil.parseJsonMillis(jsonObj.optString("TS_Audit2")));
                    addBasicSheetStmt.bindString(15, jsonObj.optString("OP_Audit2"));
                    addBasicSheetStmt.bindLong(16, DateUtil.parseJsonMillis(jsonObj.optString("TS_Update")));

                    addBasicSheetStmt.execute();
                }
            }

            // The tenant condition and the -99 filter are passed to the inherited helpers just as
            // in the detail merges.
            if (useTemp) {
                deleteByIds(db, tempTable, "sheet", "TenantID = ?", new String[]{tenantId});
                copyColumns(db, tempTable, "sheet", "_id", "TenantID != -99");
            }
            //补充最大时间到数据库，以便作为起始值重新接收服务器的数据
            if (!ignoreNew) {
                // Saved only after the merge steps succeed. An exception before this line leaves
                // the stored 'lastbizsheet' time unchanged, so the next sync starts from the old
                // value.
                syncTimes.saveCategoryTime(type, "lastbizsheet", newTime);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {

            // Besides the debug log, the failure is passed to the inherited logError together with
            // the table name.
            Log.d(globals.getAppCode(), "updateSheet " + ex.getMessage());
            logError("sheet", ex);
        } finally {
            db.endTransaction();

            if (getSheetExistStmt != null) {
                getSheetExistStmt.close();
            }

            if (updateBasicSheetStmt != null) {
                updateBasicSheetStmt.close();
            }
            if (deleteBasicSheetStmt != null) {
                deleteBasicSheetStmt.close();
            }
            if (addBasicSheetStmt != null) {
                addBasicSheetStmt.close();
            }

            if (useTemp) {
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
            }
        }
    }

    /**
     * Merges sheets with the sync-time category fixed to "Basic".
     */
    public void saveBasicSheets(JSONArray data, String syncTime) {
        saveSheets("Basic", data, syncTime);
    }


    /**
     * 合并远程服务器返回的单据定义信息
     *
     * @param data     远程服务器返回的单据定义
     * @param type     同步时间所属的分类
     * @param syncFlag 1表示先清空本地全部单据定义
     */
    public void saveMdSheets(JSONArray data, String type, int syncFlag) {
        int size = data == null ? 0 : data.length();
        if (size == 0) {
            return;
        }
        // A single row runs without an explicit transaction, so its statements commit one by one.
        // With two or more rows everything, including a full-replace delete, commits or rolls back
        // together.
        boolean useTransaction = size > 1;

        // The time read here is passed unchanged to saveBasicTime once the rows are stored.
        Long fromTime = syncTimes.getCategoryTime("lastmdsheet", type);

        String tenantId = CommonConfig.tenantId;

        SQLiteDatabase db = globals.getLocalStorage().getWritableDatabase();

        SQLiteStatement deleteMdSheetStmt = null, addMdSheetStmt = null;

        //开始事务
        if (useTransaction) {
            db.beginTransaction();
        }
        //是否使用临时表导入
        boolean useTemp = CommonConfig.useTempTables;
        String tempTable = useTemp ? makeTempTableName("md_sheet", tenantId) : "md_sheet";
        try {
            if (useTemp) {
                //建立临时表
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
                db.execSQL(MessageFormat.format("CREATE TEMP TABLE {0} (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, " +
                        "ID VARCHAR, App VARCHAR, Enabled INTEGER, Code VARCHAR, Name VARCHAR, Category VARCHAR, HasSub INTEGER, Options VARCHAR," +
                        "Reserved1 VARCHAR, NeedCheck VARCHAR, TotalRule VARCHAR, Ord VARCHAR)", tempTable));
            }

            // Definition rows are replaced rather than updated. Direct mode deletes by ID and
            // inserts again, while temp mode inserts into the temp table.
            deleteMdSheetStmt = db.compileStatement("delete from md_sheet Where TenantID = ? and ID = ?");
            addMdSheetStmt = db.compileStatement("insert into " + tempTable +
                " (TenantID, ID, App, Enabled, Code, Name, Category, HasSub, " +
                "Options, Reserved1, NeedCheck, Ord, TotalRule) " +
                "values (?, ?, ?, ?, "
                + "?, ?, ?, ?, "
                + "?, ?, ?, ?, "
                + "?)");

            // syncFlag 1 first removes every md_sheet row of the tenant, so the array must then
            // hold the complete set. The per-row deletes are skipped in that case.
            if (syncFlag == 1) {//同步标记为表全部替换
                db.delete("md_sheet","TenantID = ?", new String[] { tenantId });
            }

            for (int i = 0; i < size; i++) {
                JSONObject jsonObj = data.optJSONObject(i);
                if (jsonObj == null) {
                    continue;
                }

                String id = jsonObj.optString("ID");

                if (!useTemp && syncFlag != 1) {
                    deleteMdSheetStmt.clearBindings();
                    deleteMdSheetStmt.bindString(1, tenantId);
                    deleteMdSheetStmt.bindString(2, id);
                    deleteMdSheetStmt.execute();
                }

                // In temp mode a definition marked IsDeleted is inserted with TenantID -99, which
                // keeps it out of the copy into md_sheet.
                addMdSheetStmt.clearBindings();

                //已删除的记录以-99标记
                addMdSheetStmt.bindString(1, useTemp && jsonObj.optInt("IsDeleted") == 1 ? "-99" : tenantId);
                addMdSheetStmt.bindString(2, id);
                addMdSheetStmt.bindString(3, jsonObj.optString("App"));
                // Enabled and HasSub are read with optInt, so a missing value stores 0.
                addMdSheetStmt.bindLong(4, jsonObj.optInt("Enabled"));
                addMdSheetStmt.bindString(5, jsonObj.optString("Code"));
                addMdSheetStmt.bindString(6, jsonObj.optString("Name"));
                addMdSheetStmt.bindString(7, jsonObj.optString("Category"));
                addMdSheetStmt.bindLong(8, jsonObj.optInt("HasSub"));
                // PrintOptions and NeedCheck are stored as text of their integer values, so a
                // missing NeedCheck becomes "0". The bind order follows the insert column list,
                // where Ord comes before TotalRule.
                addMdSheetStmt.bindString(9, "" + jsonObj.optInt("PrintOptions"));
                addMdSheetStmt.bindString(10, jsonObj.optString("Reserved1"));

                addMdSheetStmt.bindString(11, "" + jsonObj.optInt("NeedCheck"));
                addMdSheetStmt.bindString(12, jsonObj.optString("Ord"));
                addMdSheetStmt.bindString(13, jsonObj.optString("TotalRule"));

                addMdSheetStmt.execute();
            }

            // Temp rows are passed to the inherited helpers with the tenant condition, and rows
            // tagged -99 are filtered out of the copy.
            if (useTemp) {
                deleteByIds(db, tempTable, "md_sheet", "TenantID = ?", new String[]{tenantId});
                copyColumns(db, tempTable, "md_sheet", "_id", "TenantID != -99");
            }

            syncTimes.saveBasicTime("lastmdsheet", fromTime);

            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            Log.d(globals.getAppCode(), "updateBasicSheet " + ex.getMessage());
            logError("md_sheet", ex);
        } finally {
            // endTransaction is called only when a transaction was begun, decided by the same size
            // test.
            if (useTransaction) {
                db.endTransaction();
            }
            if (deleteMdSheetStmt != null) {
                deleteMdSheetStmt.close();
            }
            if (addMdSheetStmt != null) {
                addMdSheetStmt.close();
            }
            if (useTemp) {
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
            }
        }
    }

    /**
     * 审核本地单据；可同时审核需审核的子单据，主单据下已无待审核的子单据时一并审核主单据
     *
     * @param syncFlag 审核级别，2表示二级审核，否则为一级审核
     * @param session2 主单据ID，-1表示没有主单据
     * @param value    待审核单据的ID
     * @param code     1表示同时审核该单据下需审核的子单据
     * @param parent   审核人代码
     * @return true表示审核成功，false表示出现异常
     */
    public boolean confirmSheet(int syncFlag, String session2, String value, int code, String parent) {
        // Going by the SQL: value is the ID of the sheet to audit, parent is the auditor code
        // written to OP_Audit or OP_Audit2, session2 is the parent sheet ID, and code 1 turns on
        // auditing of the children.
        String tenantId = CommonConfig.tenantId;
        // curStatus is the status a row must currently have to be audited: 0 for a first-level
        // audit and 1 for a second-level one.
        int curStatus = 0;

        SQLiteDatabase db = globals.getLocalStorage().getWritableDatabase();

        db.beginTransaction();
        try {
            // A first-level audit sets Status 1 with TS_Audit and OP_Audit. syncFlag 2 swaps in
            // Status 2 with TS_Audit2 and OP_Audit2, and the placeholders stay in the same
            // positions, so one parameter array fits both.
            StringBuilder statusSetBuilder = new StringBuilder("Status=1, TS_Audit=?, OP_Audit=?");

            if (syncFlag == 2) {
                curStatus = 1;
                statusSetBuilder.replace(0, statusSetBuilder.length(), "Status=2, TS_Audit2=?, OP_Audit2=?");
            }
            // Every row audited in this call gets the same timestamp.
            long time = new Date().getTime();

            // With code 1, children of value are audited first if they are still at curStatus, not
            // deleted, and their definition has NeedCheck=1. Example: a second-level audit moves
            // such children from Status 1 to 2.
            if (code == 1) {
                String sql = "Update sheet Set " + statusSetBuilder.toString()
                        + ", UpdateFlag=2, SyncID='' "
                        + " Where TenantID=? and ParentSheetID = ? and Status=? and UpdateFlag <> 3 and UpdateFlag <> -3 " +
                        " and SheetCode in (Select Code From md_sheet Where NeedCheck=1)";
                // Parameters in SQL order are time, auditor, tenant, the parent ID (value) and the
                // current status.
                db.execSQL(sql, new String[]{time + "", parent, tenantId, value, curStatus + ""});
            }
            String sql = "Update sheet Set " + statusSetBuilder.toString()
                    + ", UpdateFlag=2, SyncID='' "
                    + " Where TenantID=? and ID=? and Status=?";
            // The Status=? guard means a sheet that is already past curStatus is left untouched
            // and no error is raised.
            db.execSQL(sql, new String[]{time + "", parent, tenantId, value, curStatus + ""});

            // When the audited sheet has a parent, the parent is audited as well once none of its
            // checkable children remains at curStatus. Example: a count of 1 after this call means
            // one child still waits, so the parent is not audited.
            if (!"-1".equals(session2)) {
                String selSql = "Select count(1) from sheet Where TenantID=? and ParentSheetID=? and Status=? and UpdateFlag <> 3 and UpdateFlag <>-3 " +
                        " and SheetCode in (Select Code From md_sheet Where NeedCheck=1)";
                // count(1) always returns exactly one row, so reading column 0 after moveToFirst
                // always finds a value.
                Cursor cur = db.rawQuery(selSql, new String[]{tenantId, session2, curStatus + ""});
                cur.moveToFirst();
                int count = cur.getInt(0);
                if (count == 0) {
                    String updSql = "Update sheet Set " + statusSetBuilder.toString()
                            + ", UpdateFlag=2, SyncID='' "
                            + " Where TenantID=? and ID=? and Status=? ";
                    // The parent update carries the same Status guard, so a parent that is already
                    // at the target level is left as it is.
                    db.execSQL(updSql, new String[]{time + "", parent, tenantId, session2, curStatus + ""});
                }
                cur.close();
            }
            // Every changed row ends with UpdateFlag 2 and an empty SyncID. True is returned only
            // when all statements ran without an exception.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            // On failure the whole audit, children and parent included, rolls back and false is
            // returned.
            Log.d(globals.getAppCode(), ex.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 将未审核的本地单据标记为删除；
     *
     * @param id       单据ID
     * @param code     1表示同时删除其未审核的子单据
     * @param session2 操作人代码
     * @return true表示成功，false表示出现异常
     */
    public boolean deleteSheet(String id, int code, String session2) {
        // Marks sheets as deleted rather than removing them. UpdateFlag becomes 3 and SyncID is
        // cleared, while TS_Audit and OP_Audit record the deletion time and the operator
        // (session2).
        String tenantId = CommonConfig.tenantId;
        SQLiteDatabase db = globals.getLocalStorage().getWritableDatabase();

        db.beginTransaction();
        try {
            long time = new Date().getTime();
            // With code 1 the children of id are marked first. Only Status 0 rows are affected, so
            // audited sheets and children stay as they are, and the method still returns true.
            if (code == 1) {
                String sql = "Update sheet Set TS_Audit=?, OP_Audit=?, UpdateFlag=3, SyncID='' "
                        + " Where TenantID=? and ParentSheetID=? and Status=0";
                db.execSQL(sql, new String[]{time + "", session2, tenantId, id});
            }
            String sql = "Update sheet Set TS_Audit=?, OP_Audit=?, UpdateFlag=3, SyncID='' "
                    + " Where TenantID=? and ID= ? and Status=0";
            db.execSQL(sql, new String[]{time + "", session2, tenantId, id});

            db.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            Log.d(globals.getAppCode(), ex.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes locally edited sheet and detail rows in one transaction. Each ContentValues must
     * carry ID and an Integer UpdateFlag: 1 means insert, and any other value means update by
     * tenant and ID. The caller's objects are modified, since SyncID is set to empty and inserted
     * rows also receive TenantID and, for sheets, OP_Create.
     */
    public boolean applyChanges(List<ContentValues> sheets, List<ContentValues> details) {
        SQLiteDatabase db = globals.getLocalStorage().getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < sheets.size(); i++) {
                ContentValues value = sheets.get(i);
                value.put("SyncID", "");

                String localId = (String) value.get("ID");
                // A missing UpdateFlag throws on unboxing. The catch turns that into false, and
                // nothing from either list is kept.
                int updateFlag = (Integer) value.get("UpdateFlag");

                //标记为新增但本地已存在的单据按更新处理
                if (updateFlag == 1 && syncTimes.existsRecord(db, "sheet", "TenantID = ? and ID = ?", new String[]{CommonConfig.tenantId, localId})) {
                    updateFlag = 0;
                }
                // After the existence check, an insert of a sheet that already exists becomes an
                // update, so applying the same sheet twice does not add a second row. The values,
                // including UpdateFlag 1, are still written as given.
                if (updateFlag == 1) {
                    value.put("TenantID", CommonConfig.tenantId);
                    if (!value.containsKey("OP_Create")) {
                        // OP_Create defaults to the session token only when the caller did not
                        // supply one.
                        value.put("OP_Create", session.getToken());
                    }
                    db.insert("sheet", null, value);
                } else {
                    db.update("sheet", value, "TenantID = ? and ID = ?", new String[]{CommonConfig.tenantId, localId});
                }
            }
            // Details are not checked for existence: UpdateFlag 1 always inserts, and any other
            // value updates by tenant and ID.
            for (int i = 0; i < details.size(); i++) {
                ContentValues value = details.get(i);
                value.put("SyncID", "");

                Integer updateFlag = (Integer) value.get("UpdateFlag");

                if (updateFlag == 1) {
                    value.put("TenantID", CommonConfig.tenantId);

                    db.insert("sheetdetail", null, value);
                } else {
                    String localId = (String) value.get("ID");
                    db.update("sheetdetail", value, "TenantID = ? and ID = ?", new String[]{CommonConfig.tenantId, localId});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.d(globals.getAppCode(), ex.getMessage());
            // Returns false after a rolled-back failure. The true below is reached only after the
            // commit.
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * 查询单据定义的选项
     *
     * @param sheetCode 单据代码
     * @param itemCode  项目代码，-1表示全部项目
     */
    public Cursor queryItemOptions(String sheetCode, String itemCode) {
        SQLiteDatabase db = globals.getLocalStorage().getReadableDatabase();
        String tenantId = CommonConfig.tenantId;
        // '-1' returns every enabled option of the sheet, and any other value restricts the result
        // to that item. Both queries order by ItemCode, Ord and OptionIndex, so the options of one
        // item come together.
        if ("-1".equals(itemCode)) {
            return db.rawQuery("SELECT _id, ItemCode, OptionIndex, OptionText, WeightedValue, NeedAdditional From md_sheetitemoption" +
                    " Where TenantID = ? and Enabled = 1 and SheetCode = ?  Order by ItemCode, Ord, OptionIndex",
                    new String[]{tenantId, sheetCode});
        }
        return db.rawQuery("SELECT _id, ItemCode, OptionIndex, OptionText, WeightedValue, NeedAdditional From md_sheetitemoption" +
                " Where TenantID = ? and Enabled = 1 and SheetCode = ? and ItemCode = ?  Order by ItemCode, Ord, OptionIndex",
                new String[]{tenantId, sheetCode, itemCode});
    }

    /**
     * 查询单据定义的项目及其在指定单据中的明细值
     *
     * @param tag       明细的Reserved1字段值
     * @param sheetCode 单据代码
     * @param sheetId   单据ID
     */
    public Cursor querySheetItems(String tag, String sheetCode, String sheetId) {
        SQLiteDatabase db = globals.getLocalStorage().getReadableDatabase();
        String tenantId = CommonConfig.tenantId;
        // md_sheetitem drives the query, so each enabled item of the definition is returned even
        // before it has an answer, with null detail columns. The option join matches the detail's
        // Value against OptionIndex to fetch OptionText and NeedAdditional. Bind order is tag,
        // sheetId, sheetCode for the option join, tenant, then sheetCode.
        return db.rawQuery("SELECT b._id, b.ID, a.Code, a.Caption, a.LineFormat, a.AnswerType, " +
                        " b.Value, b.WeightedValue, c.OptionText, b.AdditionalText, c.NeedAdditional, b.Image, " +
                        " a.PreloadType, a.PreloadResult, a.PreloadScript, a.TriggeredItems, a.VisibleExpr, a.ValueExpr From md_sheetitem a " +
                        " left outer join sheetdetail b on a.TenantID = b.TenantID and a.Code = b.Item and b.Reserved1 = ? and b.SheetID = ? and b.Canceled = 0 " +
                        " left outer join md_sheetitemoption c on a.TenantID = c.TenantID and c.SheetCode = ? and b.Item = c.ItemCode and b.Value = c.OptionIndex" +
                        " Where a.TenantID = ? and a.Enabled = 1 and a.SheetCode = ? Order by a.Ord, a.Code",
                new String[]{tag, sheetId, sheetCode, tenantId, sheetCode});
    }

    /**
     * 将指定同步批次的单据明细转换为JSON格式；
     * 本地新建后又删除的明细不输出，其余本地新建的明细按新增输出
     *
     * @return JSON格式的单据明细列表内容
     */
    public String toSheetDetailJson(String syncId) {
        SQLiteDatabase db = globals.getLocalStorage().getReadableDatabase();
        String tenantId = CommonConfig.tenantId;
        // Positions 12 and 13 are UpdateFlag and NewFlag. The loop reads columns by index, so the
        // select list and the getX calls must change together.
        Cursor cursor = db.rawQuery("Select _id, ID, Reserved1, SheetID, Canceled, OriginalID, Item, Value, " +
                "WeightedValue, AdditionalText, Image, OP_Update, UpdateFlag, NewFlag From sheetdetail Where TenantID = ? and SyncID = ? ", new String[]{tenantId, syncId});

        StringBuilder sqlBuilder = new StringBuilder();
        String delimiter = "";
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int updateFlag = cursor.getInt(12);
            int syncFlag = cursor.getInt(13);
            //本地新建的明细：已删除的跳过，其余按新增处理
            boolean skip = syncFlag == -1 && (updateFlag == 3 || updateFlag == -3);
            // Same rules as toSheetJson: a locally created detail flagged 3 or -3 is dropped, and
            // any other locally created detail is sent as rsAdd.
            if (syncFlag == -1 && !skip) {
                updateFlag = -1;
            }
            if (!skip) {
                sqlBuilder.append(delimiter).append("{");

                // Reserved1 (column 2) and OriginalID (column 5) are selected but not written to
                // the output in any branch.
                if (updateFlag == -1) { //新增明细
                    //RowState
                    sqlBuilder.append("\"RowState\":\"rsAdd\"");

                    sqlBuilder.append(",\"ID\":\"").append(cursor.getString(1)).append("\"");
                    sqlBuilder.append(",\"SheetID\":\"").append(cursor.getString(3)).append("\"");
                    sqlBuilder.append(",\"Version_Canceled\":").append(cursor.getInt(4));
                    sqlBuilder.append(",\"Item\":\"").append(cursor.getString(6)).append("\"");
                    sqlBuilder.append(",\"Value\":\"").append(cursor.getString(7)).append("\"");
                    sqlBuilder.append(",\"WeightedValue\":").append(cursor.getDouble(8));
                    // AdditionalText and Image go through DateUtil.toJsonString and
                    // DateUtil.toJsonBytes, whose output is appended with no quotes added here.
                    // Other string columns are placed between quotes as read.
                    sqlBuilder.append(",\"AdditionalText\":").append(DateUtil.toJsonString(cursor.getString(9)));
                    sqlBuilder.append(",\"Image\":").append(DateUtil.toJsonBytes(cursor.getBlob(10)));
                    sqlBuilder.append(",\"OP_Update\":\"").append(cursor.getString(11)).append("\"");
                } else if (updateFlag == -2) { //更新明细
                    //RowState
                    sqlBuilder.append("\"RowState\":\"rsUpdate\"");

                    // An update sends the key as "@ID" plus the answer fields. Item and SheetID
                    // are not included.
                    sqlBuilder.append(",\"@ID\":\"").append(cursor.getString(1)).append("\"");
                    sqlBuilder.append(",\"Value\":\"").append(cursor.getString(7)).append("\"");
                    sqlBuilder.append(",\"WeightedValue\":").append(cursor.getDouble(8));
                    sqlBuilder.append(",\"AdditionalText\":").append(DateUtil.toJsonString(cursor.getString(9)));
                    sqlBuilder.append(",\"Image\":").append(DateUtil.toJsonBytes(cursor.getBlob(10)));
                    sqlBuilder.append(",\"OP_Update\":\"").append(cursor.getString(11)).append("\"");
                } else if (updateFlag == -3) { //删除明细
                    //RowState
                    sqlBuilder.append("\"RowState\":\"rsDel\"");

                    sqlBuilder.append(",\"@ID\":\"").append(cursor.getString(1)).append("\"");
                    sqlBuilder.append(",\"OP_Update\":\"").append(cursor.getString(11)).append("\"");
                } else { //无修改状态的明细
                    //RowState
                    sqlBuilder.append("\"RowState\":\"rsNone\"");

                    sqlBuilder.append(",\"ID\":\"").append(cursor.getString(1)).append("\"");
                    sqlBuilder.append(",\"SheetID\":\"").append(cursor.getString(3)).append("\"");
                    sqlBuilder.append(",\"Version_Canceled\":").append(cursor.getInt(4));
                    sqlBuilder.append(",\"Item\":\"").append(cursor.getString(6)).append("\"");
                    sqlBuilder.append(",\"Value\":\"").append(cursor.getString(7)).append("\"");
                    sqlBuilder.append(",\"WeightedValue\":").append(cursor.getDouble(8));
                    sqlBuilder.append(",\"AdditionalText\":").append(DateUtil.toJsonString(cursor.getString(9)));
                    sqlBuilder.append(",\"Image\":").append(DateUtil.toJsonBytes(cursor.getBlob(10)));
                    sqlBuilder.append(",\"OP_Update\":\"").append(cursor.getString(11)).append("\"");
                }
                sqlBuilder.append("}");
                delimiter = ",";
            }
            cursor.moveToNext();
        }
        cursor.close();
        return sqlBuilder.toString();
    }

    /**
     * 合并远程服务器返回的单据明细，并更新相关单据的明细时间戳
     *
     * @param data     远程服务器返回的单据明细数据
     * @param syncTime 远程服务器返回的时间戳
     */
    public void saveSheetDetails(JSONArray data, String syncTime) {
        // Unlike mergeSheetDetails, an empty array returns at once without touching any timestamp.
        int size = data == null ? 0 : data.length();
        if (size == 0) {
            return;
        }
        // The sync time is stored under the fixed "Basic" category as 'lastbizsheetdetail'.
        // ignoreNew is false for the same reason as in saveSheets.
        Long fromTime = syncTimes.getTenantTimeOf("Basic", "lastbizsheetdetail");
        boolean ignoreNew = !AppUtils.isNullOrEmpty("-1") && !"-1".equals("-1");
        if (ignoreNew) {
            fromTime = syncTimes.max(fromTime, 0L);
        }
        Long newTime = syncTimes.maxWithParsed(fromTime, syncTime);
        String tenantId = CommonConfig.tenantId;

        SQLiteDatabase db = globals.getLocalStorage().getWritableDatabase();

        SQLiteStatement getDetailExistStmt = null, updateDetailStmt = null, deleteDetailStmt = null,
            addDetailStmt = null;
        // Collects each distinct SheetID in the batch, so its TS_Detail can be raised after the
        // rows are written.
        List<String> forUpdateTsSheets = new ArrayList<String>();

        db.beginTransaction();
        //是否使用临时表导入
        boolean useTemp = CommonConfig.useTempTables;
        String tempTable = useTemp ? makeTempTableName("sheetdetail", tenantId) : "sheetdetail";
        try {
            if (useTemp) {
                //建立临时表
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
                db.execSQL(MessageFormat.format("CREATE TEMP TABLE {0} (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER," +
                        "ID VARCHAR, Reserved1 VARCHAR, SheetID VARCHAR, Canceled INTEGER, OriginalID VARCHAR," +
                        "Item VARCHAR, Value VARCHAR, WeightedValue REAL, AdditionalText VARCHAR, Image CLOB, OP_Update VARCHAR,UpdateFlag INTEGER, NewFlag INTEGER, SyncID VARCHAR)",
                        tempTable));
            }

            getDetailExistStmt = db.compileStatement("select count(*) from sheetdetail Where TenantID = ? and ID = ?");
            updateDetailStmt = db.compileStatement("update sheetdetail set Item=?, Value=?, WeightedValue=?, AdditionalText=?, Image=?, " +
                    "OP_Update=?, UpdateFlag=0, NewFlag=0 Where TenantID = ? and ID = ?");
            deleteDetailStmt = db.compileStatement("delete from sheetdetail Where TenantID = ? and ID = ?");
            addDetailStmt =
                db.compileStatement("insert into " + tempTable + " (TenantID, " +
                    "ID, Reserved1, SheetID, Canceled, OriginalID, " +
                    "Item, Value, WeightedValue, AdditionalText, Image, OP_Update, UpdateFlag, NewFlag)" +
                    " values (?, ?, ?, ?, 0, '', ?, ?, ?, ?, ?, ?, 0, 0)");
            // Raises a sheet's TS_Detail to its own TS_Update and leaves it alone when it is
            // already equal or higher. Example: TS_Update 800 with TS_Detail 600 sets TS_Detail to
            // 800.
            SQLiteStatement updateSheetTsDetailStmt = db.compileStatement("update sheet Set TS_Detail = TS_Update "
                    + " Where TenantID = ? and ID = ? and TS_Detail < TS_Update ");

            for (int i = 0; i < size; i++) {
                JSONObject jsonObj = data.optJSONObject(i);
                if (jsonObj == null) {
                    continue;
                }

                String id = jsonObj.optString("ID");
                boolean isExists = false;

                // Direct mode deletes a flagged row and moves on before its SheetID is recorded,
                // so a batch holding only deletions raises no sheet timestamps. Temp mode records
                // the sheet of every row.
                if (!useTemp) {
                    if (jsonObj.optInt("IsDeleted") == 1) {
                        deleteDetailStmt.clearBindings();
                        deleteDetailStmt.bindString(1, tenantId);
                        deleteDetailStmt.bindString(2, id);
                        deleteDetailStmt.execute();
                        continue;
                    }

                    getDetailExistStmt.clearBindings();
                    getDetailExistStmt.bindString(1, tenantId);
                    getDetailExistStmt.bindString(2, id);
                    isExists = getDetailExistStmt.simpleQueryForLong() > 0;
                }

                String sheetId = jsonObj.optString("SheetID");
                // indexOf keeps duplicates out of the list. Each check scans the whole list, so
                // the cost grows with the number of distinct sheets.
                if (forUpdateTsSheets.indexOf(sheetId) == -1) {
                    forUpdateTsSheets.add(sheetId);
                }

                if (isExists) {
                    updateDetailStmt.clearBindings();

                    updateDetailStmt.bindString(1, jsonObj.optString("Item"));
                    updateDetailStmt.bindString(2, jsonObj.optString("Value"));
                    // This payload names the fields WeightedValue and AdditionalText. A missing
                    // weight binds 0.
                    updateDetailStmt.bindDouble(3, jsonObj.optDouble("WeightedValue",0));
                    updateDetailStmt.bindString(4, jsonObj.optString("AdditionalText"));
                    byte[] image = DateUtil.fromJsonBytes(jsonObj.optString("Image"));
                    if (image == null) {
                        updateDetailStmt.bindNull(5);
                    } else {
                        updateDetailStmt.bindBlob(5, image);
                    }
                    updateDetailStmt.bindString(6, jsonObj.optString("OP_Update"));

                    updateDetailStmt.bindString(7, tenantId);
                    updateDetailStmt.bindString(8, id);

                    updateDetailStmt.execute();
                } else {
                    addDetailStmt.clearBindings();

                    //已删除的记录以-99标记
                    addDetailStmt.bindString(1, useTemp && jsonObj.optInt("IsDeleted") == 1 ? "-99" : tenantId);
                    addDetailStmt.bindString(2, id);
                    // Here Reserved1 and SheetID come from each JSON row, so one batch may cover
                    // many sheets.
                    addDetailStmt.bindString(3, jsonObj.optString("Reserved1"));
                    addDetailStmt.bindString(4, sheetId);

                    addDetailStmt.bindString(5, jsonObj.optString("Item"));
                    addDetailStmt.bindString(6, jsonObj.optString("Value"));
                    addDetailStmt.bindDouble(7, jsonObj.optDouble("WeightedValue",0));
                    addDetailStmt.bindString(8, jsonObj.optString("AdditionalText"));

                    byte[] image = DateUtil.fromJsonBytes(jsonObj.optString("Image"));
                    if (image == null) {
                        addDetailStmt.bindNull(9);
                    } else {
                        addDetailStmt.bindBlob(9, image);
                    }
                    addDetailStmt.bindString(10, jsonObj.optString("OP_Update"));

                    addDetailStmt.execute();
                }
            }

            if (useTemp) {
                deleteByIds(db, tempTable, "sheetdetail", "TenantID = ?", new String[]{tenantId});
                copyColumns(db, tempTable, "sheetdetail", "_id", "TenantID != -99");
            }

            //更新涉及单据的明细时间戳
            for (int i = 0; i < forUpdateTsSheets.size(); i++) {
                // Runs after the temp rows are merged, so the timestamps follow the final state. A
                // SheetID with no local sheet simply matches no row.
                updateSheetTsDetailStmt.clearBindings();

                updateSheetTsDetailStmt.bindString(1, tenantId);
                updateSheetTsDetailStmt.bindString(2, forUpdateTsSheets.get(i));

                updateSheetTsDetailStmt.execute();
            }

            //补充最大时间到数据库，以便作为起始值重新接收服务器的数据
            if (!ignoreNew) {
                // Saved only after all rows and timestamps were written. An exception before this
                // line keeps the old time.
                syncTimes.saveCategoryTime("Basic", "lastbizsheetdetail", newTime);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.d(globals.getAppCode(), "updateSheetDetail " + ex.getMessage());
            logError("sheetdetail", ex);
        } finally {
            db.endTransaction();

            if (getDetailExistStmt != null) {
                getDetailExistStmt.close();
            }
            if (updateDetailStmt != null) {
                updateDetailStmt.close();
            }
            if (deleteDetailStmt != null) {
                deleteDetailStmt.close();
            }
            if (addDetailStmt != null) {
                addDetailStmt.close();
            }

            if (useTemp) {
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
            }
        }
    }

    /**
     * Merges server sheet-tree rows, which link a SheetCode to a SubSheetCode with an Ord, in the
     * same way as saveMdSheets. syncFlag 1 clears the tenant's rows first, direct mode deletes by
     * ID and inserts again, temp mode uses a -99-tagged temp table, and a transaction is used only
     * when more than one row arrives.
     */
    public void saveMdSheetTrees(JSONArray data, String type, int syncFlag) {
        int size = data == null ? 0 : data.length();
        if (size == 0) {
            return;
        }
        boolean useTransaction = size > 1;

        Long fromTime = syncTimes.getCategoryTime("lastmdsheettree", type);

        String tenantId = CommonConfig.tenantId;

        SQLiteDatabase db = globals.getLocalStorage().getWritableDatabase();

        SQLiteStatement deleteMdSheetTreeStmt = null, addBasicSheetTreeStmt = null;

        //开始事务
        if (useTransaction) {
            db.beginTransaction();
        }
        //是否使用临时表导入
        boolean useTemp = CommonConfig.useTempTables;
        String tempTable = useTemp ? makeTempTableName("md_sheettree", tenantId) : "md_sheettree";
        try {
            if (useTemp) {
                //建立临时表
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
                db.execSQL(MessageFormat.format("CREATE TEMP TABLE {0} (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER," +
                        "ID VARCHAR, Enabled INTEGER, SheetCode VARCHAR, SubSheetCode VARCHAR, Ord INTEGER)", tempTable));
            }

            deleteMdSheetTreeStmt = db.compileStatement("delete from md_sheettree Where TenantID = ? and ID = ?");
            addBasicSheetTreeStmt = db.compileStatement("insert into " + tempTable
                + " (TenantID, ID, Enabled, SheetCode, SubSheetCode, Ord) values (?, ?, ?, ?, ?, ?)");

            // Full replace removes every tree row of the tenant before the inserts.
            if (syncFlag == 1) {//同步标记为表全部替换
                db.delete("md_sheettree","TenantID = ?", new String[] { tenantId });
            }

            for (int i = 0; i < size; i++) {
                JSONObject jsonObj = data.optJSONObject(i);
                if (jsonObj == null) {
                    continue;
                }

                String id = jsonObj.optString("ID");

                if (!useTemp && syncFlag != 1) {
                    deleteMdSheetTreeStmt.clearBindings();
                    deleteMdSheetTreeStmt.bindString(1, tenantId);
                    deleteMdSheetTreeStmt.bindString(2, id);
                    deleteMdSheetTreeStmt.execute();
                }

                addBasicSheetTreeStmt.clearBindings();

                //已删除的记录以-99标记
                addBasicSheetTreeStmt.bindString(1, useTemp && jsonObj.optInt("IsDeleted") == 1 ? "-99" : tenantId);
                addBasicSheetTreeStmt.bindString(2, id);
                addBasicSheetTreeStmt.bindLong(3, jsonObj.optInt("Enabled"));
                addBasicSheetTreeStmt.bindString(4, jsonObj.optString("SheetCode"));
                addBasicSheetTreeStmt.bindString(5, jsonObj.optString("SubSheetCode"));
                // Ord is stored as an integer here, while md_sheet and md_sheetitem keep Ord as
                // text, so querySubSheets sorts children numerically by Ord.
                addBasicSheetTreeStmt.bindLong(6, jsonObj.optInt("Ord"));

                addBasicSheetTreeStmt.execute();
            }

            if (useTemp) {
                deleteByIds(db, tempTable, "md_sheettree", "TenantID = ?", new String[]{tenantId});
                copyColumns(db, tempTable, "md_sheettree", "_id", "TenantID != -99");
            }

            // The category time read at the start is passed to saveBasicTime after the rows are
            // stored.
            syncTimes.saveBasicTime("lastmdsheettree", fromTime);

            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            Log.d(globals.getAppCode(), "updateBasicSheetTree " + ex.getMessage());
            logError("md_sheettree", ex);
        } finally {
            if (useTransaction) {
                db.endTransaction();
            }
            if (deleteMdSheetTreeStmt != null) {
                deleteMdSheetTreeStmt.close();
            }
            if (addBasicSheetTreeStmt != null) {
                addBasicSheetTreeStmt.close();
            }
            if (useTemp) {
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
            }
        }
    }

    /**
     * 查询单据类别（Sheet_Category）的基础信息
     *
     * @param fromCode Reserved1筛选值，为0时同时包括Reserved1为空的记录
     */
    public Cursor queryBasicInfo(String fromCode) {
        List<String> paramList = new ArrayList<String>();
        SQLiteDatabase db = globals.getLocalStorage().getReadableDatabase();
        String tenantId = CommonConfig.tenantId;
        paramList.add(tenantId);
        String category = "Sheet_Category";
        paramList.add(category);

        String sql = "Select _id, Code, Name, Enabled From basicinfo Where TenantID = ? and Category = ? and Enabled = 1 ";
        // '0' also matches Sheet_Category records with an empty Reserved1. Either branch binds
        // fromCode once, so the parameter array always holds three values.
        if ("0".equals(fromCode)) {
            sql += " and (Reserved1 = ? or Reserved1 = '') ";
        } else {
            sql += " and Reserved1 = ?";
        }
        paramList.add(fromCode);
        sql += " Order By Ord, Code";

        String[] params = new String[paramList.size()];
        paramList.toArray(params);

        Cursor cursor = db.rawQuery(sql, params);
        return cursor;
    }

    /**
     * 查询指定单据及其单据定义信息
     *
     * @param sheetId   单据ID
     * @param sheetCode 单据代码
     */
    public Cursor querySheet(String sheetId, String sheetCode) {
        String tenantId = CommonConfig.tenantId;
        SQLiteDatabase db = globals.getLocalStorage().getReadableDatabase();
        // md_sheet is the left side, so a known sheetCode always yields a row. When sheetId
        // matches no sheet, the sheet and user columns are null, so the same cursor also serves a
        // sheet that is not yet saved. The sheet join tests ID only, not SheetCode.
        String sql = "SELECT b._id, b.ID, a.Code SheetCode, a.Name SheetName, b.BizTime, b.TotalValue, b.Status, " +
                " b.OP_Update, c.Name Op_Name, a.HasSub, a.NeedCheck, b.OP_Create, c1.Name Create_Name " +
                " From md_sheet a left join sheet b on a.TenantID = b.TenantID and b.ID=? " +
                " left outer join userinfo c on b.OP_Update=c.Code " +
                " left outer join userinfo c1 on b.OP_Create=c1.Code " +
                " Where a.TenantID=? and a.Code=?";
        // sheetId is bound first because the join condition comes before WHERE in the SQL,
        // followed by tenant and sheetCode.
        return db.rawQuery(sql, new String[]{sheetId, tenantId, sheetCode});
    }

    /**
     * 查询单据的报表列定义
     *
     * @param fromCode 单据代码
     */
    public Cursor queryReportColumns(String fromCode) {
        SQLiteDatabase db = globals.getLocalStorage().getReadableDatabase();
        String tenantId = CommonConfig.tenantId;
        // Rows with a higher TitleLevel come first, then rows are ordered by Ord and FieldCode.
        // Only enabled columns are returned.
        String sql = "select FieldCode, FieldDataType, Caption, ENUM_Align, Width, TitleLevel FROM md_sheetreportcolumn" +
                " WHERE Enabled = 1 and TenantID = ? and SheetCode = ? Order BY TitleLevel DESC, Ord, FieldCode ";

        Cursor cursor = db.rawQuery(sql, new String[]{tenantId, fromCode});
        return cursor;
    }

    /**
     * Merges report-column definitions like the other definition tables, except that rows are
     * identified by SheetCode and FieldCode rather than by ID.
     */
    public void saveMdSheetReportColumns(JSONArray data, String type, int syncFlag) {
        int size = data == null ? 0 : data.length();
        if (size == 0) {
            return;
        }
        boolean useTransaction = size > 1;

        Long fromTime = syncTimes.getCategoryTime("lastmdsheetreportcolumn", type);

        String tenantId = CommonConfig.tenantId;

        SQLiteDatabase db = globals.getLocalStorage().getWritableDatabase();

        SQLiteStatement deleteMdSheetReportColumnStmt = null, addMdSheetReportColumnStmt = null;

        //开始事务
        if (useTransaction) {
            db.beginTransaction();
        }
        //是否使用临时表导入
        boolean useTemp = CommonConfig.useTempTables;
        String tempTable = useTemp ? makeTempTableName("md_sheetreportcolumn", tenantId) : "md_sheetreportcolumn";
        try {
            if (useTemp) {
                //建立临时表
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
                db.execSQL(MessageFormat.format("CREATE TEMP TABLE {0} (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, "
                        + "ID VARCHAR, Enabled INTEGER, SheetCode VARCHAR, FieldCode VARCHAR, FieldDataType VARCHAR, "
                        + "Caption VARCHAR, ENUM_Align VARCHAR, Width INTEGER, Ord VARCHAR, TitleLevel INTEGER)", tempTable));
            }

            // The direct-mode delete matches on SheetCode and FieldCode, so a column that arrives
            // with a new server ID still replaces the old row.
            deleteMdSheetReportColumnStmt = db.compileStatement("delete from md_sheetreportcolumn Where TenantID=? and SheetCode=? and FieldCode=?");
            addMdSheetReportColumnStmt = db.compileStatement("insert into " + tempTable
                + " (TenantID, ID, Enabled, SheetCode, FieldCode, FieldDataType, "
                + "Caption, ENUM_Align, Width, Ord, TitleLevel) "
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            if (syncFlag == 1) {//同步标记为表全部替换
                db.delete("md_sheetreportcolumn","TenantID = ?", new String[] { tenantId });
            }

            for (int i = 0; i < size; i++) {
                JSONObject jsonObj = data.optJSONObject(i);
                if (jsonObj == null) {
                    continue;
                }

                String id = jsonObj.optString("ID");
                String sheetCode = jsonObj.optString("SheetCode");
                String fieldCode = jsonObj.optString("FieldCode");

                if (!useTemp && syncFlag != 1) {
                    deleteMdSheetReportColumnStmt.clearBindings();
                    deleteMdSheetReportColumnStmt.bindString(1, tenantId);
                    deleteMdSheetReportColumnStmt.bindString(2, sheetCode);
                    deleteMdSheetReportColumnStmt.bindString(3, fieldCode);
                    deleteMdSheetReportColumnStmt.execute();
                }

                addMdSheetReportColumnStmt.clearBindings();

                //已删除的记录以-99标记
                addMdSheetReportColumnStmt.bindString(1, useTemp && jsonObj.optInt("IsDeleted") == 1 ? "-99" : tenantId);
                addMdSheetReportColumnStmt.bindString(2, id);
                addMdSheetReportColumnStmt.bindLong(3, jsonObj.optInt("Enabled"));
                addMdSheetReportColumnStmt.bindString(4, sheetCode);
                addMdSheetReportColumnStmt.bindString(5, fieldCode);
                // FieldDataType and ENUM_Align are stored as text of their integer values. Width
                // and TitleLevel are stored as integers, and a missing value gives 0.
                addMdSheetReportColumnStmt.bindString(6, "" + jsonObj.optInt("FieldDataType"));

                addMdSheetReportColumnStmt.bindString(7, jsonObj.optString("Caption"));
                addMdSheetReportColumnStmt.bindString(8, "" + jsonObj.optInt("ENUM_Align"));
                addMdSheetReportColumnStmt.bindLong(9, jsonObj.optInt("Width"));
                addMdSheetReportColumnStmt.bindString(10, jsonObj.optString("Ord"));
                addMdSheetReportColumnStmt.bindLong(11, jsonObj.optInt("TitleLevel"));

                addMdSheetReportColumnStmt.execute();
            }

            if (useTemp) {
                // deleteMatching receives the key column list "SheetCode,FieldCode" instead of
                // going by ID, which matches the direct-mode delete above.
                deleteMatching(db, tempTable, "md_sheetreportcolumn", "SheetCode,FieldCode", "TenantID = ?", new String[]{tenantId});
                copyColumns(db, tempTable, "md_sheetreportcolumn", "_id", "TenantID != -99");
            }

            syncTimes.saveBasicTime("lastmdsheetreportcolumn", fromTime);

            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            Log.d(globals.getAppCode(), "updateBasicSheetReportColumn " + ex.getMessage());
            logError("md_sheetreportcolumn", ex);
        } finally {
            if (useTransaction) {
                db.endTransaction();
            }
            if (deleteMdSheetReportColumnStmt != null) {
                deleteMdSheetReportColumnStmt.close();
            }
            if (addMdSheetReportColumnStmt != null) {
                addMdSheetReportColumnStmt.close();
            }
            if (useTemp) {
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
            }
        }
    }

    /**
     * 查询单据的明细时间戳
     *
     * @param form 单据ID
     * @return TS_Update小于0或大于TS_Detail时返回TS_Detail，否则或单据不存在时返回-1
     */
    public Long getLastDetailTs(String form) {
        SQLiteDatabase db = globals.getLocalStorage().getReadableDatabase();
        String tenantId = CommonConfig.tenantId;
        // The CASE returns the stored TS_Detail only when TS_Update is negative or newer than
        // TS_Detail, and -1 otherwise. Example: TS_Update 900 with TS_Detail 700 gives 700, while
        // TS_Update 600 with TS_Detail 700 gives -1.
        String sql = "SELECT (case when TS_Update < 0 or TS_Update > TS_Detail then TS_Detail else -1 end) AS TS_Detail " +
                " From sheet Where TenantID=? and ID=?";
        Cursor cursor = db.rawQuery(sql, new String[]{tenantId, form});
        Long timeStamp = -1l;
        // When no sheet matches, the -1 default is kept. The cursor is closed before returning in
        // both cases.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            timeStamp = cursor.getLong(0);
        }
        cursor.close();
        return timeStamp;
    }

    /**
     * Checks whether the tenant's sheet table holds the ID through the DataStore helper, using the
     * writable database handle.
     */
    public boolean hasSheet(String sheetId) {
        SQLiteDatabase db = globals.getLocalStorage().getWritableDatabase();
        return syncTimes.existsRecord(db, "sheet", "TenantID = ? and ID = ?", new String[]{CommonConfig.tenantId, sheetId});
    }

    /**
     * Merges sheet item definitions in the same way as saveMdSheets, keyed by ID and tracked under
     * the 'lastmdsheetitem' category time.
     */
    public final void saveMdSheetItems(JSONArray data, String type, int syncFlag) {
        int size = data == null ? 0 : data.length();
        if (size == 0) {
            return;
        }
        boolean useTransaction = size > 1;

        Long fromTime = syncTimes.getCategoryTime("lastmdsheetitem", type);

        String tenantId = CommonConfig.tenantId;

        SQLiteDatabase db = globals.getLocalStorage().getWritableDatabase();

        SQLiteStatement deleteMdSheetItemStmt = null, addMdSheetItemStmt = null;

        //开始事务
        if (useTransaction) {
            db.beginTransaction();
        }
        //是否使用临时表导入
        boolean useTemp = CommonConfig.useTempTables;
        String tempTable = useTemp ? makeTempTableName("md_sheetitem", tenantId) : "md_sheetitem";
        try {
            if (useTemp) {
                //建立临时表
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
                db.execSQL(MessageFormat.format("CREATE TEMP TABLE {0} (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, "
                        + "ID VARCHAR, Enabled INTEGER, SheetCode VARCHAR, Code VARCHAR, Caption VARCHAR, "
                        + "LineFormat VARCHAR, AnswerType VARCHAR, Content VARCHAR, PreloadType VARCHAR, PreloadResult VARCHAR, "
                        + "PreloadScript VARCHAR, TriggeredItems VARCHAR, VisibleExpr VARCHAR, ValueExpr VARCHAR, Ord VARCHAR)", tempTable));
            }

            deleteMdSheetItemStmt = db.compileStatement("delete from md_sheetitem Where TenantID = ? and ID = ?");
            addMdSheetItemStmt = db.compileStatement("insert into " + tempTable
                    + " (TenantID, ID, Enabled, SheetCode, Code, Caption, LineFormat, AnswerType, Content, "
                    + " PreloadType, PreloadResult, PreloadScript, TriggeredItems, VisibleExpr, ValueExpr, Ord) "
                    + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            if (syncFlag == 1) {//同步标记为表全部替换
                db.delete("md_sheetitem","TenantID = ?", new String[] { tenantId });
            }

            for (int i = 0; i < size; i++) {
                JSONObject jsonObj = data.optJSONObject(i);
                if (jsonObj == null) {
                    continue;
                }

                String id = jsonObj.optString("ID");

                if (!useTemp && syncFlag != 1) {
                    deleteMdSheetItemStmt.clearBindings();
                    deleteMdSheetItemStmt.bindString(1, tenantId);
                    deleteMdSheetItemStmt.bindString(2, id);
                    deleteMdSheetItemStmt.execute();
                }

                addMdSheetItemStmt.clearBindings();

                //已删除的记录以-99标记
                addMdSheetItemStmt.bindString(1, useTemp && jsonObj.optInt("IsDeleted") == 1 ? "-99" : tenantId);
                addMdSheetItemStmt.bindString(2, id);
                addMdSheetItemStmt.bindLong(3, jsonObj.optInt("Enabled"));
                addMdSheetItemStmt.bindString(4, jsonObj.optString("SheetCode"));
                addMdSheetItemStmt.bindString(5, jsonObj.optString("Code"));
                addMdSheetItemStmt.bindString(6, jsonObj.optString("Caption"));
                // LineFormat is stored as text of its integer value, so a missing value becomes
                // "0". The other item fields are copied as strings.
                addMdSheetItemStmt.bindString(7, "" + jsonObj.optInt("LineFormat"));

                addMdSheetItemStmt.bindString(8, jsonObj.optString("AnswerType"));
                addMdSheetItemStmt.bindString(9, jsonObj.optString("Content"));
                addMdSheetItemStmt.bindString(10, jsonObj.optString("PreloadType"));
                addMdSheetItemStmt.bindString(11, jsonObj.optString("PreloadResult"));
                addMdSheetItemStmt.bindString(12, jsonObj.optString("PreloadScript"));
                addMdSheetItemStmt.bindString(13, jsonObj.optString("TriggeredItems"));
                addMdSheetItemStmt.bindString(14, jsonObj.optString("VisibleExpr"));
                addMdSheetItemStmt.bindString(15, jsonObj.optString("ValueExpr"));
                addMdSheetItemStmt.bindString(16, jsonObj.optString("Ord"));

                addMdSheetItemStmt.execute();
            }

            if (useTemp) {
                deleteByIds(db, tempTable, "md_sheetitem", "TenantID = ?", new String[]{tenantId});
                copyColumns(db, tempTable, "md_sheetitem", "_id", "TenantID != -99");
            }

            syncTimes.saveBasicTime("lastmdsheetitem", fromTime);

            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            Log.d(globals.getAppCode(), "updateBasicSheetItem " + ex.getMessage());
            logError("md_sheetitem", ex);
        } finally {
            if (useTransaction) {
                db.endTransaction();
            }
            if (deleteMdSheetItemStmt != null) {
                deleteMdSheetItemStmt.close();
            }
            if (addMdSheetItemStmt != null) {
                addMdSheetItemStmt.close();
            }
            if (useTemp) {
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
            }
        }
    }

    /**
     * Looks up one definition by code for the tenant and adds TotalRule to the usual columns.
     * Unlike queryMdSheets it does not filter on Enabled, so disabled definitions are found too.
     */
    public Cursor queryMdSheetByCode(String session2) {
        String tenantId = CommonConfig.tenantId;
        SQLiteDatabase db = globals.getLocalStorage().getReadableDatabase();

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT a._id, a.Code, a.Name, a.HasSub, a.Category, a.NeedCheck, a.TotalRule From md_sheet a");
        sqlBuilder.append(" where TenantID = ? and a.Code = ? ");

        return db.rawQuery(sqlBuilder.toString(), new String[]{tenantId, session2});
    }

    /**
     * Merges item option definitions in the same way as saveMdSheets, keyed by ID and tracked
     * under the 'lastmdsheetitemoption' category time.
     */
    public final void saveMdSheetItemOptions(JSONArray data, String type, int syncFlag) {
        int size = data == null ? 0 : data.length();
        if (size == 0) {
            return;
        }
        boolean useTransaction = size > 1;

        Long fromTime = syncTimes.getCategoryTime("lastmdsheetitemoption", type);

        String tenantId = CommonConfig.tenantId;

        SQLiteDatabase db = globals.getLocalStorage().getWritableDatabase();

        SQLiteStatement deleteMdSheetItemOptionStmt = null, addMdSheetItemOptionStmt = null;

        //开始事务
        if (useTransaction) {
            db.beginTransaction();
        }
        //是否使用临时表导入
        boolean useTemp = CommonConfig.useTempTables;
        String tempTable = useTemp ? makeTempTableName("md_sheetitemoption", tenantId) : "md_sheetitemoption";
        try {
            if (useTemp) {
                //建立临时表
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
                db.execSQL(MessageFormat.format("CREATE TEMP TABLE {0} (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, "
                        + "ID VARCHAR, Enabled INTEGER, SheetCode VARCHAR, ItemCode VARCHAR, OptionIndex VARCHAR, "
                        + "OptionText VARCHAR, WeightedValue REAL, NeedAdditional INTEGER, Ord VARCHAR)", tempTable));
            }

            deleteMdSheetItemOptionStmt = db.compileStatement("delete from md_sheetitemoption Where TenantID = ? and ID = ?");
            addMdSheetItemOptionStmt = db.compileStatement("insert into " + tempTable
                    + " (TenantID, ID, Enabled, SheetCode, ItemCode, OptionIndex, OptionText, WeightedValue, NeedAdditional, Ord) "
                    + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            if (syncFlag == 1) {//同步标记为表全部替换
                db.delete("md_sheetitemoption","TenantID = ?", new String[] { tenantId });
            }

            for (int i = 0; i < size; i++) {
                JSONObject jsonObj = data.optJSONObject(i);
                if (jsonObj == null) {
                    continue;
                }

                String id = jsonObj.optString("ID");

                if (!useTemp && syncFlag != 1) {
                    deleteMdSheetItemOptionStmt.clearBindings();
                    deleteMdSheetItemOptionStmt.bindString(1, tenantId);
                    deleteMdSheetItemOptionStmt.bindString(2, id);
                    deleteMdSheetItemOptionStmt.execute();
                }

                addMdSheetItemOptionStmt.clearBindings();

                //已删除的记录以-99标记
                addMdSheetItemOptionStmt.bindString(1, useTemp && jsonObj.optInt("IsDeleted") == 1 ? "-99" : tenantId);
                addMdSheetItemOptionStmt.bindString(2, id);
                addMdSheetItemOptionStmt.bindLong(3, jsonObj.optInt("Enabled"));
                addMdSheetItemOptionStmt.bindString(4, jsonObj.optString("SheetCode"));
                addMdSheetItemOptionStmt.bindString(5, jsonObj.optString("ItemCode"));
                addMdSheetItemOptionStmt.bindString(6, jsonObj.optString("OptionIndex"));

                addMdSheetItemOptionStmt.bindString(7, jsonObj.optString("OptionText"));
                addMdSheetItemOptionStmt.bindDouble(8, jsonObj.optDouble("WeightedValue",0));
                // The JSON key NeedAdditionalText feeds the NeedAdditional column, which
                // queryItemOptions and querySheetItems read.
                addMdSheetItemOptionStmt.bindLong(9, jsonObj.optInt("NeedAdditionalText"));
                addMdSheetItemOptionStmt.bindString(10, jsonObj.optString("Ord"));

                addMdSheetItemOptionStmt.execute();
            }

            if (useTemp) {
                // Temp rows are passed to deleteByIds and copyColumns with the tenant condition
                // and the -99 filter, as for the other definition tables.
                deleteByIds(db, tempTable, "md_sheetitemoption", "TenantID = ?", new String[]{tenantId});
                copyColumns(db, tempTable, "md_sheetitemoption", "_id", "TenantID != -99");
            }

            syncTimes.saveBasicTime("lastmdsheetitemoption", fromTime);

            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            Log.d(globals.getAppCode(), "updateBasicSheetOption " + ex.getMessage());
            logError("md_sheetitemoption", ex);
        } finally {
            if (useTransaction) {
                db.endTransaction();
            }
            if (deleteMdSheetItemOptionStmt != null) {
                deleteMdSheetItemOptionStmt.close();
            }
            if (addMdSheetItemOptionStmt != null) {
                addMdSheetItemOptionStmt.close();
            }
            if (useTemp) {
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
            }
        }
    }
}
