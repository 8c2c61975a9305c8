/*
 * Writes server-supplied config and basic-info JSON arrays into SQLite, tracks file download
 * tasks, stores server URLs, exports and imports settings as a Base64 file, and drives the update
 * and clear-cache dialogs. The dialog methods store context, downloadPath and silent in fields
 * that the package's listener classes read later, when a button is pressed, so those fields must
 * be set before a dialog is shown. showProgress, setProgressMessage, dismissProgress and the
 * download listeners share one progress dialog, and dialogDepth counts nested shows. Subclasses
 * decide what counts as unsynced data and how local data is cleared.
 */
package com.ralderel.common.database;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.notification.MessageNotifier;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.sync.BaseService;
import com.ralderel.common.ui.BaseGlobal;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.Base64;
import com.ralderel.core.util.DateUtil;

/**
 * Extends DbSyncHelper, whose makeTempTableName, deleteMatching, copyColumns and logError helpers
 * the two update methods call without qualification.
 */
public abstract class AppDataSync extends DbSyncHelper {

	protected BaseGlobal global;

	/**
	 * Bus that UpdateCancelListener dispatches on when the optional update prompt is cancelled.
	 */
	protected MessageNotifier messageBus;

	/**
	 * Session object; showUpdateDialog prefixes relative download paths with its platform URL.
	 */
	public BaseService cacheStore;

	/**
	 * Key-value settings store that holds sync timestamps, update memos and the id type read after
	 * a server config sync.
	 */
	protected DataStore settings;

    protected SchemaOpenHelper dbHelper;
    /**
     * Last context passed to clearCache or showUpdateDialog; the listeners build follow-up dialogs
     * from it, and UpdateCancelListener sets it to null.
     */
    public Context context;
    /**
     * Only one progress dialog exists at a time: showProgress replaces it, and the update
     * listeners reuse it if one is present.
     */
    protected ProgressDialog progressDialog;
    /**
     * Number of showProgress calls not yet matched by dismissProgress; the dialog closes only when
     * this count drops to zero or below.
     */
    protected int dialogDepth = 0;

    /**
     * Absolute URL of the package to download, set by showUpdateDialog and read by both update
     * listeners.
     */
    String downloadPath;

    /**
     * When true, the update listeners download without a progress dialog; showUpdateDialog always
     * resets it to false.
     */
    boolean silent;

    /**
     * Release notes of the offered version, with newlines normalised, shown as the dialog message.
     */
    private String updateMemo;

    protected SheetStore helper;

    protected UpdateHandler downloader;

    /**
     * Takes its collaborators from the global object once. SheetStore and UpdateHandler are
     * created here, so every instance owns its own pair.
     */
    public AppDataSync(BaseGlobal global) {
        this.global = global;
        messageBus = this.global.getNavigator();
        cacheStore = this.global.getSession();
        settings = this.global.getConfig();
        this.helper = new SheetStore(global);
        dbHelper = global.getLocalStorage();
        downloader = new UpdateHandler(this, global);
    }

    /*================弹出显示消息===================*/
    public static void showMessage(Context context, String msg){
        // Does nothing without a context, so callers may pass a context that is possibly absent.
        if (context != null) {
            Dialog alertDialog = AlertDialogs.createWarningDialog(context, msg);
            alertDialog.show();
        }
    }

    /*================保存服务器上次与多服务器上的路径===================*/
    public final void saveSvrList(String name, String url1, String url2) {
        // Deleting by NAME before inserting leaves exactly one row per server name, and the row is
        // always stored with TenantID -1 whatever the current tenant is.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sqlDelete = "delete from svrlist Where NAME = ? ";
        String sqlInsert = "insert into svrlist(TenantID, NAME, URL, URL2) values(-1,?,?,?)";
        db.execSQL(sqlDelete, new String[] {name});
        db.execSQL(sqlInsert, new String[] {name, url1, url2});
    }

    public final SheetStore getHelper() {
        return helper;
    }

    public void clearCache(Context context) {
        // The context is kept in a field because the confirm listeners show their follow-up
        // dialogs on it after this method has returned.
        this.context = context;

        // With unsynced changes the user gets an extra warning first; otherwise the flow goes
        // straight to the final clear-cache confirmation.
        if ( hasUnsyncedChanges() ) {
            AlertDialog alertDialog = new AlertDialog.Builder(this.context)
                    .setTitle("选择")
                    .setMessage("本地有修改的数据未同步，确认清空吗?")
                    .setIcon(CommonConfig.getLogoDrawable(this.context))
                    .setPositiveButton("确定", new ConfirmClickListener(this))
                    .setNegativeButton("取消", new DismissListener(this))
                    .create();
            alertDialog.show();
        } else {
            showClearCacheConfirm();
        }
    }

    /**
     * Subclass reports whether local edits are still waiting to be sent; clearCache uses the
     * answer to decide whether to show the extra warning.
     */
    public abstract boolean hasUnsyncedChanges();

    /**
     * Final confirmation. Only its positive button, ClearCacheListener, actually clears data and
     * rebuilds indexes.
     */
    void showClearCacheConfirm() {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("选择")
                .setMessage("清空本地缓存,下次登录重新下载.是否确定?")
                .setIcon(CommonConfig.getLogoDrawable(context))
                .setPositiveButton("确定", new ClearCacheListener(this))
                .setNegativeButton("取消", new CloseListener(this))
                .create();
        alertDialog.show();
    }


    /*===============提示是否需要更新=================*/
    public final void showUpdateDialog(Context context, JSONArray ver) {
        // A missing or empty version list means there is no update, so no dialog is shown and no
        // field is changed.
        if (null == ver || 0==ver.length()){
            return;
        }

        // Only the first entry of the array is used; any later entries are ignored.
        JSONObject app = ver.optJSONObject(0);
        downloadPath = app.optString("DownloadPath");
        if (!downloadPath.toLowerCase(Locale.getDefault()).startsWith("http://")
                && !downloadPath.toLowerCase(Locale.getDefault()).startsWith("https://")) {
            downloadPath = cacheStore.getPlatformUrl() + downloadPath;
        }
        // Set before the dialog appears because the listeners read context, downloadPath and
        // silent from this instance.
        this.context = context;

        updateMemo = DateUtil.normalizeNewlines(app.optString("Memo"));
        String title = "发现新版本" + app.optString("Version") + "." + app.optString("Build");
        this.silent = false;

        // Only the exact string "1" forces the update; any other value, including a missing field,
        // gives the optional dialog.
        boolean isForceUpdate = "1".equals(app.optString("ForceUpdate"));
        title += ",是否更新?";

        // The memo is saved under a key built from the build number, e.g. Build "57" gives the key
        // "VerBuild57".
        settings.setConfig("VerBuild" + app.optString("Build"), updateMemo);

        // The forced dialog offers only the update button and has no cancel listener attached.
        if (isForceUpdate) {
            String title2 = "发现新版本" + app.optString("Version")+"."+app.optString("Build") + ",更新后才能使用！";
            AlertDialog alertDialog = new AlertDialog.Builder(this.context)
                    .setTitle(title2)
                    .setMessage(updateMemo)
                    .setIcon(CommonConfig.getLogoDrawable(this.context))
                    .setPositiveButton("更新", new ForceUpdateListener(this)).create();
            alertDialog.show();
        } else {
            // In the optional dialog the cancel button calls cancel(), which fires
            // UpdateCancelListener just as dismissing by back press does.
            AlertDialog alertDialog = new AlertDialog.Builder(this.context)
                    .setTitle(title)
                    .setMessage(updateMemo)
                    .setIcon(CommonConfig.getLogoDrawable(this.context))
                    .setPositiveButton("确定", new UpdateConfirmListener(this))
                    .setNegativeButton("取消", new CancelDialogListener(this))
                    .setOnCancelListener(new UpdateCancelListener(this))
                    .create();
            alertDialog.show();
        }
    }

    /**
     * Ignored when no progress dialog exists, so background code can call it without checking; it
     * also re-shows the dialog.
     */
    public final void setProgressMessage(String str){
        if (null != progressDialog){
            progressDialog.setMessage(str);
            progressDialog.show();
        }
    }

    /*更新下载任务状态*/
    public final void updateFileTask(String id, int status, long fileSize, long completeSize, String errMsg) {
        // Numbers are bound as strings built with + "", e.g. status 2 becomes "2". Rows are
        // matched by both the current tenant and the task ID, so tasks of other tenants are never
        // changed.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sqlUpdate = "update FileDownTask Set Status = ?, FileSize = ?, CompleteSize=?, ErrMsg=?  Where TenantID = ? and ID = ?";
        db.execSQL(sqlUpdate, new String[]{status + "", fileSize + "", completeSize + "", errMsg, CommonConfig.tenantId, id});
    }

    /**
     * Writes only the progress column and leaves Status and FileSize as updateFileTask set them.
     */
    public final void updateFileProgress(String id, long completeSize) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sqlUpdate = "update FileDownTask Set CompleteSize=?  Where TenantID = ? and ID = ?";
        db.execSQL(sqlUpdate, new String[]{completeSize + "", CommonConfig.tenantId, id});
    }

    public final void saveLocalConfig(JSONArray data, String userCode) {
        // Local variant: rows are stored under TenantID -1, and the timestamp uses the per-user
        // basic-time slot.
        updateConfig(data, userCode, true);
    }

    public final void saveConfig(JSONArray data, String userCode) {
        // Server variant: rows use the current tenant, and CommonConfig.idType is refreshed from
        // settings afterwards.
        updateConfig(data, userCode, false);
    }
    
	/*传入参数：data，配置表的JSON数组；*/
	private void updateConfig(JSONArray data, String user, boolean local) {
		// Null or empty input returns before anything is touched, including the timestamp and
		// idType.
		if (null == data || 0 == data.length()) {
			return;
		}
        int len = data.length();
        // A transaction is opened only for two or more rows; a single row is written without an
        // explicit transaction.
        boolean manyCount = (len > 1);

        JSONObject obj;
        String q1;
        Long lastTime;
        String category, code, val, desc;
        String tenantId = CommonConfig.tenantId;

        // The local variant stores rows under TenantID -1 and reads the timestamp through
        // getBasicTimeOf instead of getCategoryTime.
        if (local) {
            tenantId = "-1";
            lastTime = settings.getBasicTimeOf("lastconfigtime", user);
        } else {
            lastTime = settings.getCategoryTime("lastconfigtime", user);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        SQLiteStatement deleteC = null;
        SQLiteStatement insertC = null;

        if (manyCount) {
            db.beginTransaction();
        }
        // With temp tables on, rows are staged in a temporary table and merged afterwards;
        // otherwise each row is deleted and then re-inserted directly in appconfig.
        boolean temp2 = CommonConfig.useTempTables;
        String tempTblBasic = temp2 ? makeTempTableName("appconfig",tenantId) : "appconfig";

        try {
            if (temp2){
                // Dropping first removes a staging table left behind by an earlier run, so the
                // CREATE below cannot fail on an existing name.
                db.execSQL("DROP TABLE IF EXISTS " + tempTblBasic);

                q1 = "CREATE TEMP TABLE " + tempTblBasic +
                        " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TenantID INTEGER, Category VARCHAR, Code VARCHAR, Val VARCHAR, Desc VARCHAR)";
                db.execSQL(q1);
            }

            //保存配置信息
            q1 = "delete from appconfig Where TenantID = ? and Category=? and Code=?";
            // Compiled in both modes but executed only when rows go straight into appconfig.
            deleteC = db.compileStatement(q1);

            q1 = "insert into " + tempTblBasic + " (TenantID, Category, Code, Val, Desc) values (?, ?, ?, ?, ?)";
            insertC = db.compileStatement(q1);
            //遍历每一个对象,删除重复的,再添加.
            for (int i = 0; i < len; i++) {
                // Entries that are not JSON objects are skipped; missing fields bind as empty
                // strings because optString defaults to "".
                obj = data.optJSONObject(i);
                if (null != obj) {
                    category = obj.optString("Category");
                    code = obj.optString("Code");

                    if (!temp2) {
                        deleteC.clearBindings();
                        deleteC.bindString(1, tenantId);
                        deleteC.bindString(2, category);
                        deleteC.bindString(3, code);
                        deleteC.execute();
                    }
                    insertC.clearBindings();
                    String deleted = tenantId;
                    // In temp mode a row flagged IsDeleted = 1 is staged with TenantID -99 instead
                    // of its tenant, which sets it apart from live rows during the merge.
                    if (temp2)
                    {
                        if (1 == obj.optInt("IsDeleted"))
                            deleted = "-99";
                    }
                    insertC.bindString(1, deleted);
                    insertC.bindString(2, category);
                    insertC.bindString(3, code);
                    val = obj.optString("Val");
                    desc = obj.optString("Desc");
                    insertC.bindString(4, val);
                    insertC.bindString(5, desc);

                    insertC.execute();
                }
            }

            // deleteMatching receives the key columns Category,Code and the tenant filter, then
            // copyColumns receives the filter TenantID != -99, which leaves out flagged rows. Both
            // run inside the transaction opened above.
            if (temp2) {
                deleteMatching(db, tempTblBasic, "appconfig", "Category,Code", "TenantID = ?", new String[]{tenantId});
                copyColumns(db, tempTblBasic, "appconfig", "_id", "TenantID != -99");
            }
            // The timestamp read at entry is written back only after all rows are stored; an
            // exception skips this step.
            if (local) {
                settings.saveBasicTimeValue("lastconfigtime", lastTime);
            } else {
                settings.saveBasicTime("lastconfigtime", lastTime);
            }

            // Without this call, endTransaction in the finally block rolls back every row, which
            // is what happens when the loop throws.
            if (manyCount) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so callers get no signal that the save failed.
            Log.d(global.getAppCode(), "updateConfig " + e.getMessage());
            logError("appconfig", e);
        } finally {
            // Statements are closed and the staging table is dropped even after a failure.
            if (manyCount) {
                db.endTransaction();
            }
            if (deleteC != null) {
                deleteC.close();
            }
            if (insertC != null) {
                insertC.close();
            }
            if (temp2) {
                db.execSQL("DROP TABLE IF EXISTS " + tempTblBasic);
            }
            // Runs in finally, so the id type is refreshed from settings even when the save
            // failed.
            if (!local) {
                CommonConfig.idType = settings.getIdType();
            }
        }
    }

    /**
     * Subclass removes locally cached data; ClearCacheListener calls it before rebuilding the
     * indexes and ignores the result.
     */
    public abstract boolean clearLocalData();

    public final void saveLocalBasicInfo(JSONArray obj, String user, int version) {
        updateBasicInfo(obj, user, true, version);
    }

    public final void saveBasicInfo(JSONArray obj, String user, int version) {
        updateBasicInfo(obj, user, false, version);
    }

    /*传入参数：obj，基本信息表的JSON数组；*/
	private void updateBasicInfo(JSONArray obj, String appUser, boolean local, int version) {
		if (null == obj || obj.length() == 0) {
			return;
		}
        int len = obj.length();
        // As in updateConfig, a transaction is used only for two or more rows.
        boolean manyCount = len > 1;

        JSONObject data;
        Long lastTime;
        int enabled, propCount;
        String name, category, code, ord, reserved1, reserved2, name2;
        String tenantId = CommonConfig.tenantId;

        if (local) {
            lastTime = settings.getBasicTimeOf("lastbasictime", appUser);
            // Local rows are stored under TenantID -1.
            tenantId = "-1";
        } else {
            lastTime = settings.getCategoryTime("lastbasictime", appUser);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        SQLiteStatement delete = null;
        SQLiteStatement insert = null;

        if (manyCount) {
            db.beginTransaction();
        }
        // Staging works as in updateConfig, here with the basicinfo columns plus SearchCode.
        boolean temp2 = CommonConfig.useTempTables;
        String tempTblBasic = temp2 ? makeTempTableName("basicinfo",tenantId) : "basicinfo";

        try {
            if (temp2) {
                db.execSQL("DROP TABLE IF EXISTS " + tempTblBasic);

                String q1 = "CREATE TEMP TABLE " + tempTblBasic +
                        " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,TenantID INTEGER, Enabled INTEGER, Category VARCHAR, Code VARCHAR, " +
                        "Name VARCHAR, SearchCode VARCHAR, Ord VARCHAR, Reserved1 VARCHAR, Reserved2 VARCHAR, PropCount INTEGER)";
                db.execSQL(q1);
            }
            //保存基本档案
            String sqlDelete = "delete from basicinfo Where TenantID = ? and Category=? and Code = ?";
            delete = db.compileStatement(sqlDelete);

            String sqlInsert = "insert into " + tempTblBasic + " (TenantID, Enabled, Category, Code, Name, Ord, " +
                    "Reserved1, Reserved2, PropCount, SearchCode) " +
                    " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            insert = db.compileStatement(sqlInsert);

            // Version 1 is a full reload: every basicinfo row of the tenant is deleted before the
            // loop, so the per-row delete below is skipped. This bulk delete also runs in
            // temp-table mode.
            if (version == 1) {
                db.delete("basicinfo", "TenantID = ?", new String[]{tenantId});
            }

            //遍历每一个对象,删除重复的,再添加.
            for (int i = 0; i < len; i++) {
                data = obj.optJSONObject(i);

                if (null != data) {
                    code = data.optString("Code");
                    category = data.optString("Category");
                    // The per-row delete happens only in direct mode and for incremental loads.
                    if (!temp2 && version != 1) {
                        delete.clearBindings();
                        delete.bindString(1, tenantId);
                        delete.bindString(2, category);
                        delete.bindString(3, code);
                        delete.execute();
                    }
                    insert.clearBindings();

                    String deleted = tenantId;
                    // Same -99 marker for deleted rows as in updateConfig.
                    if (temp2) {
                        if (1 == data.optInt("IsDeleted"))
                            deleted = "-99";
                    }

                    insert.bindString(1, deleted);
                    enabled = data.optInt("Enabled");
                    insert.bindLong(2, enabled);

                    insert.bindString(3, category);

                    insert.bindString(4, code);

                    name = data.optString("Name");
                    insert.bindString(5, name);

                    ord = data.optString("Ord");
                    insert.bindString(6, ord);

                    reserved1 = data.optString("Reserved1");
                    insert.bindString(7, reserved1);

                    reserved2 = data.optString("Reserved2");
                    insert.bindString(8, reserved2);

                    propCount = data.optInt("PropCount");
                    insert.bindLong(9, propCount);

                    name2 = data.optString("SearchCode");
                    // When the server sends no search code, one is derived from Name with
                    // DateUtil.toInitials, so the column always gets a value built from the row.
                    if (AppUtils.isNullOrEmpty(name2)) {
                        name2 = DateUtil.toInitials(data.optString("Name"));
                    }
                    insert.bindString(10, name2);

                    insert.execute();
                }
            }

            // Merge step identical to updateConfig, keyed on Category,Code.
            if (temp2) {
                deleteMatching(db, tempTblBasic, "basicinfo", "Category,Code", "TenantID = ?", new String[]{tenantId});
                copyColumns(db, tempTblBasic, "basicinfo", "_id", "TenantID != -99");
            }
            if (local) {
                settings.saveBasicTimeValue("lastbasictime", lastTime);
            } else {
                settings.saveBasicTime("lastbasictime", lastTime);
            }

            // Commits only for multi-row batches; otherwise endTransaction below rolls back.
            if (manyCount) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // Logged and swallowed like updateConfig; the timestamp is not saved on failure.
            Log.d(global.getAppCode(), "updateBasicInfo " + e.getMessage());
            logError("basicinfo", e);
        } finally {
            if (manyCount) {
                db.endTransaction();
            }
            if (delete != null) {
                delete.close();
            }
            if (insert != null) {
                insert.close();
            }
            if (temp2) {
                db.execSQL("DROP TABLE IF EXISTS " + tempTblBasic);
            }
        }
    }

    public final void dismissProgress() {
        // Each call undoes one showProgress. The dialog closes only when the count reaches zero or
        // below, and closing resets the count to 0. Example: two shows and then one dismiss leave
        // dialogDepth at 1 and the dialog still open.
        dialogDepth--;
        if (progressDialog != null && dialogDepth <= 0) {
            progressDialog.cancel();
            progressDialog = null;
            dialogDepth = 0;
        }
    }

    public final void deleteFileTasks(String filter) {
        List<String> args = new ArrayList<String>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The filter "-1" deletes every task of the current tenant; any other value narrows the
        // delete to that one ID.
        String sqlDelete = "delete from FileDownTask Where TenantID = ?";
        args.add(CommonConfig.tenantId);
        if(!"-1".equals(filter)) {
            sqlDelete += " and ID=?";
            args.add(filter);
        }

        db.execSQL(sqlDelete, args.toArray(new String[args.size()]));
    }

    public final void showProgress(Context context, String str) {
        if (null != context) {
            // Every call with a context adds a nesting level, but only the newest dialog is kept:
            // an existing one is cancelled and replaced by one with the new message.
            dialogDepth++;

            if (progressDialog != null){
                progressDialog.cancel();
                progressDialog = null;
            }

            if (null != context) {
                progressDialog = AlertDialogs.createProgressDialog(context, str);
                progressDialog.show();
            }
        }
    }

    public final void exportSettings() {
        // The file lives in the app directory and is named after the app code, e.g. code "abc"
        // gives "abc_Setting.cfg"; importSettings reads the same path.
        String fileName = global.getAppCode() + "_Setting.cfg";
        String folder = global.getAppDir();
        String path = folder + fileName;
        File file = new File(path);
        // Any previous export is removed before the content is rebuilt.
        if(file.exists()){
            file.delete();
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The JSON is built by hand as {"Setting":[config rows],"SvrList":[svrlist rows]}, with
        // each row an object keyed by column name and each value passed through
        // DateUtil.toJsonString.
        StringBuilder sb = new StringBuilder("{\"Setting\":[");

        // 保存配置信息
        String json1 = "";
        Cursor c = db.rawQuery("SELECT * FROM config", null);
        String[] names1 = c.getColumnNames();
        // json1 is empty for the first row and is set to "," by the loop update, so commas appear
        // only between rows; an empty table yields [].
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext(), json1=",") {
            sb.append(json1).append("{");

            for (int i = 0; i < names1.length; i++) {
                // Same separator idea for columns: the comma is skipped before column 0.
                sb.append(i == 0 ? "" : ",")
                        .append("\"").append(names1[i]).append("\":").append(DateUtil.toJsonString(c.getString(i)));
            }

            sb.append("}");
        }
        c.close();

        sb.append("]");

        // 保存服务器列表
        sb.append(",\"SvrList\":[");

        // The separator is reset so the first server row gets no leading comma.
        json1 = "";
        c = db.rawQuery("SELECT * FROM svrlist", null);
        names1 = c.getColumnNames();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext(), json1 = ",") {
            sb.append(json1).append("{");

            for (int i = 0; i < names1.length; i++) {
                sb.append(i == 0 ? "" : ",")
                        .append("\"").append(names1[i]).append("\":").append(DateUtil.toJsonString(c.getString(i)));
            }

            sb.append("}");
        }
        c.close();
        sb.append("]");
        sb.append("}");

        // The whole document is Base64-encoded before writing; write failures are only printed, so
        // the caller sees no error.
        try {
            FileOutputStream outStream = new FileOutputStream(new File(path));
            outStream.write(Base64.encodeString(sb.toString()).getBytes());
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void importSettings() {
        // Import runs only while no config exists, so it never overwrites settings that are
        // already present.
        if (settings.isConfigEmpty()){
            // 导入配置文件
            String fileName = global.getAppCode() + "_Setting.cfg";
            String folder = global.getAppDir();
            String path = folder + fileName;
            File file = new File(path);
            if (file.exists()) {
                String content = "";
                BufferedInputStream reader;
                // The buffer is sized to the file length and filled by a single read.
                byte[] bt = new byte[(int)file.length()];
                try {
                    reader = new BufferedInputStream(new FileInputStream(path));
                    reader.read(bt);
                    reader.close();
                } catch (IOException e) {
                    // A read failure aborts the import before the database is touched.
                    e.printStackTrace();
                    return;
                }

                // Reverses the Base64 encoding used by exportSettings before parsing the JSON.
                content = Base64.decodeString(new String(bt));
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    JSONObject root = new JSONObject(content);
                    JSONArray setting = root.optJSONArray("Setting");

                    JSONObject data = null;

                    //保存系统配置信息
                    for(int i = 0; i < setting.length(); i++) {
                        data = setting.optJSONObject(i);

                        db.execSQL("delete from config Where Code = ? ",new String[]{data.optString("CODE")});
                        db.execSQL("insert into config(Code, Category, VAL) values(?,?,?)",
                                new String[]{data.optString("CODE"), data.optString("Category"), data.optString("VAL")});
                    }

                    //保存服务器列表
                    JSONArray svrList = root.optJSONArray("SvrList");
                    // Server rows keep the TenantID from the file, unlike saveSvrList, which
                    // always stores -1.
                    for (int i = 0; i < svrList.length(); i++) {
                        data = svrList.optJSONObject(i);

                        db.execSQL("delete from svrlist Where NAME = ? ",new String[]{data.optString("NAME")});
                        db.execSQL("insert into svrlist(TenantID, NAME, URL, URL2) values(?,?,?,?)",
                                new String[]{data.optString("TenantID"),
                                data.optString("NAME"),
                                data.optString("URL"),
                                data.optString("URL2")});
                    }
                } catch (Exception e) {
                    // Parse or database errors are printed and the remaining entries are skipped.
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
