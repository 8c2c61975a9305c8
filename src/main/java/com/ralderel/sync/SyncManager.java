/*
 * Keeps the app's local SQLite data in step with the server and manages the local cache. Server
 * responses queue in a shared pending list, and processPending moves each one through the states
 * held in its pageNo: it applies the sheet rows synchronously or in a background task, and it
 * starts the next part's download when more parts remain. syncLocalData runs the other way: it
 * tags the edited sheet rows with a fresh id, packs them into one JSON body and hands that body to
 * an upload task. Most save methods replace rows by deleting and then inserting them inside one
 * transaction, and then record a last-update time in the settings store. Other methods download
 * tenant pictures and logos, clear all local data after a confirmation dialog, and change single
 * message, booking or account rows.
 */
package com.ralderel.sync;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.ralderel.common.database.AppDataSync;
import com.ralderel.common.database.SchemaOpenHelper;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.core.response.BusMessage;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.transfer.FileDownloader;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.logon.LogonService;
import com.ralderel.pit.AppGlobal;
import com.ralderel.util.AppLog;
import com.ralderel.util.FileUtil;
import com.ralderel.util.HtmlStringUtils;
import com.ralderel.util.ThemeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works on two database helpers: the inherited dbHelper holds the sheet, message and basic-info
 * tables, and dbHelper2 from the app's local storage is used by the patient, department and
 * booking save methods.
 */
public final class SyncManager extends AppDataSync {
	AppGlobal app;
	/**
	 * FIFO queue of ServerResponse objects. addPending creates it on first use, and processPending
	 * reads it without a null check, so addPending must have run at least once before it.
	 */
	List pending;
	/**
	 * Settings store that holds tenant and global config values and the per-category last-update
	 * times that the save methods read and write.
	 */
	HospitalDataQuery store;
	private SchemaOpenHelper dbHelper2;
	/**
	 * Supplies the local files directory and the tenant base URL that picture and image paths are
	 * built from.
	 */
	private LogonService pathHelper;

	/**
	 * Static, so every instance shares them. autoUpdate sends a response with rows to
	 * SyncResponseTask instead of applying it inline. autoDownload starts fetching the next part
	 * as soon as a response is taken up, not after it is finished.
	 */
	static boolean autoUpdate = true, autoDownload = true;
	Handler handler = new SyncHandler(this);

	/**
	 * Takes the settings store, the second database helper and the data manager from the app
	 * object once, so later methods don't need to look them up again.
	 */
	public SyncManager(AppGlobal ctx) {
		super(ctx);
		this.app = ctx;
		this.store = ctx.getSettings();
		this.dbHelper2 = ctx.getLocalStorage();
		this.pathHelper = ctx.getDataManager();
	}

	/**
	 * Writes the same flag to the sheet table and the sheet-detail table for sheetGuid, so the two
	 * tables stay consistent for one sync round. Callers pass 1 when an upload begins, 3 when a
	 * response starts being applied, and 0 to reset after a failure or when nothing was sent.
	 */
	private void applySheetCache(int flag, String sheetGuid) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		this.helper.markSheetUpdated(db, flag, sheetGuid);
		this.helper.markSheetDetailUpdated(db,flag, sheetGuid);
	}

	/**
	 * Appends to the end of the queue, so processPending handles responses in arrival order.
	 */
	static void addPending(SyncManager manager, ServerResponse response) {
		if (manager.pending == null) {
			manager.pending = new ArrayList();
		}
		manager.pending.add(response);
	}

	/**
	 * Unpacks the archive next to itself. For example, "/files/pic/a.zip" unpacks into
	 * "/files/pic". The path must contain "/". On success the config key goes back to "0", which
	 * tells downloadPicture that no download is pending. The welcome picture uses the global
	 * config and all others use the tenant config. The zip is deleted whether or not the unpack
	 * worked.
	 */
	static void unzipPicture(SyncManager manager, String zipPath, String configKey, boolean isWelcome) {
		if (FileUtil.unzip(zipPath, zipPath.substring(0, zipPath.lastIndexOf("/")))) {
			if (isWelcome) {
				manager.store.setConfig(configKey, "0");
			} else {
				manager.store.setTenantConfig(configKey, "0");
			}
		} else {
			AppLog.logError("解压图片文件出错！");
		}
		FileUtil.deleteRecursive(new File(zipPath));
	}

	/**
	 * Applies one response's SheetList and SheetDetail rows, passing each section's LastTime along
	 * with its rows. Errors are only logged. Every path ends with pageNo 2, so the next pass of
	 * processPending finishes and removes the response.
	 */
	private void syncSheets(ServerResponse response) {
		if (response.getResultCount() == 0) {
			response.pageNo = 2;
			return;
		}
		try {
			response.getInt("SheetList", "EmptyData");
			this.helper.saveBasicSheets(response.getDataRows("SheetList"), response.getString("SheetList", "LastTime"));
			response.getInt("SheetDetail", "EmptyData");
			this.helper.saveSheetDetails(response.getDataRows("SheetDetail"),  response.getString("SheetDetail", "LastTime"));
		} catch (Exception e) {
			AppLog.logException(e);
		}
		response.pageNo = 2;
	}

	/**
	 * Works in two passes. In the first, each server entry in category PIT/Picture with code
	 * Welcome or HomePage sets the matching tenant flag to "1" to mark a download as due. The scan
	 * stops at the first entry that is not a JSON object. In the second, each picture key in
	 * localList goes to downloadPicture, which downloads only while its flag is "1" or empty.
	 */
	private void updatePictures(JSONArray list, List localList) {
		if((list != null) && (list.length() > 0))
		{
			for(int i = 0;i<list.length();i++)
			{
				JSONObject lis = list.optJSONObject(i);
				if (lis == null)
					break;
				if(("PIT/Picture".equals(lis.optString("Category")))
						&& ("Welcome".equals(lis.optString("Code")))
						)
				{
					AppLog.logDebug("SET:Down/Picture/Welcome");
					this.store.setTenantConfig("Down/Picture/Welcome", "1");
				}
				if(("PIT/Picture".equals(lis.optString("Category")))
						&& ("HomePage".equals(lis.optString("Code")))
						)
				{
					AppLog.logDebug("download:Down/Picture/HomePage");
					this.store.setTenantConfig("Down/Picture/HomePage", "1");
				}
			}
		}
		// Only the two known keys are looked at here. Any other string in localList is ignored.
		if((localList != null))
		{
			if(localList.contains("Down/Picture/Welcome"))
			{
				AppLog.logDebug("download:Down/Picture/Welcome");
				downloadPicture("Down/Picture/Welcome", "PIT/Picture", "Welcome");
			}
			if(localList.contains("Down/Picture/HomePage"))
			{
				AppLog.logDebug("download:Down/Picture/HomePage");
				downloadPicture("Down/Picture/HomePage", "PIT/Picture", "HomePage");
			}
		}
		
		
	}
	
	/**
	 * Acts only when flag is 0 and the guid is not empty. It then resets both sheet tables to 0
	 * for that guid. Any other flag value does nothing.
	 */
	private void saveIfNotEmpty(int flag, String sheetGuid) {
		if ((flag == 0) && (!AppUtils.isNullOrEmpty(sheetGuid))) {
			applySheetCache(0, sheetGuid);
		}
	}

	/**
	 * Static entry point that lets code outside this class run the private sheet apply step on a
	 * response.
	 */
	static void applySheetResponse(SyncManager manager, ServerResponse response) {
		manager.syncSheets(response);
	}
	
	/**
	 * Runs when the flag is "1", or when it is empty, since empty counts as "1". The local target
	 * is the files path plus the configured picture path, with a suffix added. Before the
	 * download, old content is removed: for a zip the whole containing folder, otherwise just the
	 * file. The listeners get configKey so that completion or failure can update that flag.
	 */
	private void downloadPicture(String configKey, String category, String code) {
		String flag = this.store.getTenantConfigValue(configKey);
		if ("1".equals(AppUtils.isNullOrEmpty(flag) ? "1" : flag)) {
			String url = this.app.getDataManager()
					.getTenantUrl();
			String picturePath = this.store.getTenantConfig(
					category, code, "");
			if (!AppUtils.isNullOrEmpty(picturePath)) {
				String localPath = this.pathHelper.getFilesPath()
						+ picturePath;
				localPath = HtmlStringUtils.addFileSuffix(localPath);
				if (picturePath.toLowerCase().endsWith("zip")) {
					File folder = new File(localPath.substring(0,
							localPath.lastIndexOf("/")));
					FileUtil.deleteRecursive(folder);
				} else {
					FileUtil.deleteFile(localPath);
				}
				AppLog.logDebug("Download " + picturePath);
				url = url + picturePath;
				FileDownloader downloader = new FileDownloader();
				FileUtil.makeParentDirs(localPath);
				downloader.download(url, localPath);
				downloader.setSuccessListener(new ZipDownloadCallback(this, configKey));
				downloader.setErrorListener(new ImageDownloadErrorCallback(this, configKey));
			} else {
				BusMessage message = new BusMessage(8, "LoginUpdate",configKey);
				app.getNavigator()
						.broadcast(message);
				AppLog.logDebug("file path is empty!");
			}
		}
	}

	// Works through the queued responses; pageNo holds each one's state (0 new, 1 updating, 2 done).
	static void processPending(SyncManager manager) {
		// Always looks at the head of the queue. A response is removed only once it fails or
		// reaches state 2. A response in state 1 stops the loop and stays at the head.
		while (manager.pending.size() != 0) {
			ServerResponse response = (ServerResponse) manager.pending.get(0);
			// A missing response or a ret of 0 counts as failure. The progress dialog closes, the
			// message is shown, and the sheet flags for the response's guid go back to 0, so the
			// tagged rows can be sent again.
			if (response == null || response.getRet() == 0) {
				manager.dismissProgress();
				String message;
				if (response != null) {
					String sheetGuid = response.extraSecond == null ? "" : (String) response.extraSecond;
					message = response.getMsg();
					manager.saveIfNotEmpty(0, sheetGuid);
				} else {
					message = "获取数据失败！";
				}
				showMessage(manager.context, message);
				manager.pending.remove(0);
				continue;
			}
			String sheetGuid;
			if (response.extraSecond == null) {
				sheetGuid = "";
			} else {
				sheetGuid = (String) response.extraSecond;
			}
			// State 2 means the rows are applied. If the part sign is non-zero and autoDownload is
			// off, the loader for the next request number starts now. With autoDownload on, it was
			// already started when the response left state 0. The response is then removed and
			// cleared.
			if (response.pageNo == 2) {
				if (response.getPartSign() == 0) {
					manager.saveIfNotEmpty(1, sheetGuid);
				} else if (!autoDownload) {
					manager.showProgress(manager.context, "下载数据...\n业务数据 " + response.getPackNum());
					new SyncLocalDataLoader(manager, response.getNextReqNo()).start();
				}
				manager.dismissProgress();
				manager.pending.remove(0);
				response.clear();
				continue;
			}
			// State 1 means a background task is still applying this response. The loop stops and
			// leaves it at the head of the queue.
			if (response.pageNo != 0) {
				break;
			}
			// Marks the sheets tied to this response with 3 while its rows are being applied.
			if (!AppUtils.isNullOrEmpty(sheetGuid)) {
				manager.applySheetCache(3, sheetGuid);
			}
			// Set before any work starts, so a later pass that meets this response while a task
			// runs stops instead of applying it twice.
			response.pageNo = 1;
			// A part sign of 0 shows a fixed end label. Any other value is shown as a number and,
			// when positive, allows the next part to be fetched.
			int bizCount = response.getPartSign();
			String bizText = "业务数据 " + (bizCount == 0 ? "结束" : String.valueOf(bizCount));
			// With autoDownload, the next part downloads while this one is applied. For example,
			// part sign 3 with autoDownload on starts SyncLocalDataPreloader here. The state 2
			// branch then skips the loader.
			if (autoDownload && bizCount > 0) {
				manager.showProgress(manager.context, "下载数据...\n " + bizText);
				new SyncLocalDataPreloader(manager, response.getNextReqNo()).start();
			}
			// With no rows to apply, the response goes straight to state 2. The loop continues and
			// the next pass finishes it.
			if (response.getResultCount() == 0) {
				response.pageNo = 2;
				continue;
			}
			// Hands the response to SyncResponseTask and leaves the loop, with the response still
			// in state 1 at the head of the queue.
			if (autoUpdate) {
				new SyncResponseTask(manager, "更新数据，请稍候...\n " + bizText)
						.execute(new ServerResponse[] { response });
				break;
			}
			// Inline path: syncSheets sets state 2, so the next pass removes the response. For
			// example, result count 5 with autoUpdate off goes 0 → 1 → 2 → removed in two passes.
			manager.setProgressMessage("更新数据，请稍候...\n " + bizText);
			manager.syncSheets(response);
		}
	}

	/**
	 * Builds a DELETE in which each filter is added only when its value is not empty. The "1 = 1"
	 * lets every filter start with "And". For example, category "X" and tenant "-1" give "...
	 * Where 1 = 1 And Category = ? And TenantID = ?" with the arguments in the same order. If both
	 * are empty, every basicinfo row is deleted.
	 */
	private void deleteBasicInfo(String category,String tenantId) {
		List list = new ArrayList();
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		StringBuffer sql = new StringBuffer();
		sql.append("Delete From basicinfo Where 1 = 1 ");
		if(!AppUtils.isNullOrEmpty(category))
		{
			sql.append("And Category = ? ");
			list.add(category);
		}
		if(!AppUtils.isNullOrEmpty(null))
		{
			sql.append("And Code = ? ");
			list.add(null);
		}
		if(!AppUtils.isNullOrEmpty(tenantId))
		{
			sql.append("And TenantID = ? ");
			list.add(tenantId);
		}
		db.execSQL(sql.toString(), (String[])list.toArray(new String[list.size()]));
	}
	
	/**
	 * Second-stage confirmation. Only the positive button does anything, through
	 * ClearDataDialogListener. Cancel just closes the dialog.
	 */
	final void showClearCacheConfirm() 
	{
		new AlertDialog.Builder(this.context)
			.setTitle("选择")
			.setMessage("清空本地缓存,是否确定?")
			.setIcon(CommonConfig.getLogoDrawable(this.context))
			.setPositiveButton("确定", new ClearDataDialogListener(this))
			.setNegativeButton("取消", null)
			.create().show();
	}

	@Override
	public final void clearCache(Context context) {
		this.context = context;
		if (hasUnsyncedChanges())
			new AlertDialog.Builder(this.context)
			.setTitle("选择")
			.setMessage("本地有修改的数据未同步，确认清空吗?")
			.setIcon(CommonConfig.getLogoDrawable(this.context))
			.setPositiveButton("确定", new ConfirmClickListener(this))
			.setNegativeButton("取消", null)
			.create().show();
		else
			showClearCacheConfirm();
	}

	/**
	 * The cache file name is only the last segment of logoPath, placed directly under the files
	 * path. For example, "img/logo/a.png" maps to filesPath + "a.png". Decode errors are ignored
	 * and leave the view unchanged. When the file is missing and isBasePath is false, nothing
	 * happens.
	 */
	public final void loadImage(ImageView imageView, String logoPath,
			boolean isBasePath) {
		
		int endIndex = logoPath.lastIndexOf("/");
		String localPath = pathHelper.getFilesPath()
				+ logoPath.substring(endIndex + 1,logoPath.length());
		File file = new File(localPath);
		if (file.exists()) {
			try {
				FileInputStream input = new FileInputStream(
						file);
				Bitmap bitmap = BitmapFactory
						.decodeStream(input);
				imageView.setImageBitmap(bitmap);
			} catch (Exception e) {
			}
		} else if (isBasePath) {
			FileDownloader downloader = new FileDownloader();
			// Carries the view and the original path, so that ImageLoadCallback can show the image
			// once the file arrives.
			downloader.payload = new Object[] { imageView, logoPath };
			// Absolute http or https URLs are used as they are. Any other path is appended to the
			// tenant base URL.
			String url = (!logoPath.toLowerCase().startsWith("http://") && !logoPath.toLowerCase().startsWith("https://")) ? pathHelper.getTenantUrl() + logoPath : logoPath;
			downloader.setSuccessListener(new ImageLoadCallback(this));
			downloader.download(url, localPath);

		}
	}

	/**
	 * Builds two compound keys. For example, ("A","B","T","1",…) gives "A-B" and "T-1". It reads
	 * the time stored under them, using tenantId2 as the third argument, and saves it as the
	 * category time.
	 */
	public final void saveSyncTime(String category,String code,String tblName,String tenantId,String tenantId2){
		
		String categoryGet = category+"-"+code;
		String tableGet = tblName+"-"+tenantId;
		Long longValue = this.store.getTenantTime(categoryGet,tableGet,tenantId2);
		this.store.saveCategoryTime(categoryGet, tableGet, longValue);
	}
	/**
	 * Uses only the first element of deptInfo. It updates Place and Describe and sets DownDetail
	 * to 1 for this department code in the current tenant. Null or empty input does nothing, and
	 * an unknown code changes no row.
	 */
	public final void updateDeptInfo(String deptCode,JSONArray deptInfo){
		if((deptInfo == null) || (deptInfo.length() == 0))
			return;
		JSONObject jsonObjectDate = deptInfo.optJSONObject(0);
		SQLiteDatabase db = dbHelper2.getWritableDatabase();
		String sql = "Update MD_Dept Set Place = ?, Describe = ?, DownDetail=1 Where TenantID = ? and Code =?";
		String[] objectArray = new String[4];
		objectArray[0] = jsonObjectDate.optString("Place");
		objectArray[1] = jsonObjectDate.optString("Describe");
		objectArray[2] =  CommonConfig.tenantId;
		objectArray[3] = deptCode;
		db.execSQL(sql,objectArray);
	}
	/**
	 * Replaces each record by TenantID and ID, deleting and then inserting, so a repeated ID in
	 * the batch ends up as one row holding the last copy. Entries that are not objects are
	 * skipped. Any exception is swallowed before setTransactionSuccessful, which rolls back the
	 * whole batch.
	 */
	public final void saveCureInfo(JSONArray sheetArray){
		if((sheetArray == null) || (sheetArray.length() == 0))
			return;
			int i = 0;
			int i2  = sheetArray.length();
			String tenantId = CommonConfig.tenantId;
			SQLiteDatabase db = dbHelper2.getWritableDatabase();
			db.beginTransaction();
			try {
				while (i < i2) { 
					JSONObject jsonObjectCureInfo  = sheetArray.optJSONObject(i);
					if (jsonObjectCureInfo != null) { 
						String cureInfoId = jsonObjectCureInfo.optString("ID");
						db.delete("CureInfo", "TenantID=? and ID = ?", new String[] { tenantId, cureInfoId });
	
						ContentValues values = new ContentValues();
						values.put("TenantID", tenantId);
						values.put("ID", cureInfoId);
						values.put("Module", jsonObjectCureInfo.optString("Module"));
						values.put("PatID", jsonObjectCureInfo.optString("PatID"));
						values.put("CureNo", jsonObjectCureInfo.optString("CureNo"));
						// CureDate is stored as milliseconds parsed from the JSON date string, and
						// DetailTime is reset to 0 on every replaced row.
						values.put("CureDate", DateUtil.parseJsonMillis(jsonObjectCureInfo.optString("CureDate")));
						values.put("Status", jsonObjectCureInfo.optString("Status"));
						values.put("Amount", jsonObjectCureInfo.optDouble("Amount"));
						values.put("DetailTime", Long.valueOf(0L));
						db.insert("CureInfo", null, values);
					}
					i++;
				}
				db.setTransactionSuccessful();
			} catch (Exception ce) {
			} finally {
				db.endTransaction();
			}
	}
	
	
	/**
	 * Reads the Codes of all PIT/Tag config rows, from the default configs when myTenantId is
	 * "-1". For each tag whose Category is one of those codes, it deletes that category's
	 * basicinfo rows. Each code is removed from the set once matched, so a repeated category is
	 * deleted only once. tableDate "-1" deletes rows of tenant "-1", and any other value deletes
	 * rows of the current tenant.
	 */
	public final void removeOutdatedTags(JSONArray tags,String myTenantId,String tableDate){
		if((tags != null) && (tags.length() > 0))
		{
			Cursor cursor = null;
			if("-1".equals(myTenantId))
			{
				cursor = this.store.queryDefaultConfigs("PIT/Tag");
			}else
			{
				cursor = this.store.queryConfigs("PIT/Tag");
			}
			Set codes = new HashSet();
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					codes.add(cursor.getString(cursor.getColumnIndex("Code")));
					cursor.moveToNext();
				}
				cursor.close();
			}
			// With no configured tag codes, nothing is deleted.
			if(!codes.isEmpty())
			{
				String category = null;
				int length = tags.length();
				for(int i = 0;i<length;i++)
				{
					// Assumes every element of tags is a JSON object.
					category = tags.optJSONObject(i).optString("Category");
					if(codes.contains(category))
					{
						codes.remove(category);
						
						if("-1".equals(tableDate))
						{
							deleteBasicInfo(category, "-1");
						}else
						{
							deleteBasicInfo(category, CommonConfig.tenantId);
						}
					}
				}
			}
		}
	}
	/**
	 * Uploads the local edits. Sheet documents are uploaded first. A new uuid then tags the rows
	 * through applySheetCache(1), and the JSON is built for that id. The body has the form
	 * {"saveSheet":{"UserCode":…,"LastTime":…,"Sheet":[…]},"saveSheetDetail":{…}}. The detail
	 * section is added only when its JSON is longer than 10 characters.
	 */
	public final void syncLocalData(Context context) {
		this.context = context;
			String userCode = this.cacheStore.getToken();
			this.helper.uploadSheetDocs();
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			String sheetId = AppUtils.randomUuid();
			applySheetCache(1, sheetId);
			try {
				String sheets = this.helper.toSheetJson(sheetId);
				// A result under 10 characters is treated as no sheets, which leaves an empty
				// "Sheet" array.
				if (sheets.length() < 10) {
					sheets = "";
				}
				sb.append("\"saveSheet\":{\"UserCode\":\"").append(userCode).append("\",\"LastTime\":");
				sb.append(DateUtil.toJsonDate(this.store.getTenantTimeOf(userCode, "lastbizsheet")));
				sb.append(",\"Sheet\":[").append(sheets).append("]}");
				sheets = this.helper.toSheetDetailJson(sheetId);
				if (sheets.length() > 10) {
					sb.append(",").append("\"saveSheetDetail\":{\"UserCode\":\"").append(userCode).append("\"");
					sb.append(",\"LastTime\":").append(DateUtil.toJsonDate(this.store.getTenantTimeOf(userCode, "lastbizsheetdetail")));
					sb.append(",\"SheetDetail\":[").append(sheets).append("]}");
				}
				sb.append("}");
				if (sb.length() > 10) {
					showProgress(this.context, "同步数据...\n");
					// SyncLocalDataTask gets the sheetId, so it can resolve the rows that were
					// tagged for this upload.
					new SyncLocalDataTask(this, sb.toString(), sheetId).start();
				} else {
					applySheetCache(0, sheetId);
				}
			   } catch (Exception e) {
				  	this.dismissProgress();
				  	AppLog.logDebug("saveSyncLocalData error:" + e.getMessage());
				  	applySheetCache(0, sheetId);
		  	}
	}

	/**
	 * Converts lastTime through the category-time lookup for key and stores the result as the
	 * basic time under the same key.
	 */
	public final void saveTime(String key,
			String lastTime) {
		Long time = this.store.getCategoryTime(
				key, lastTime);
		this.store.saveBasicTime(key, time);
	}
	/**
	 * Copies the tenant time for (category, code, tenantId) into the category time under
	 * (category, code).
	 */
	public final void saveSyncTimeFor(String category,String code,String tenantId) {
		Long longNumber = this.store.getTenantTime(category, code, tenantId);
		this.store.saveCategoryTime(category, code, longNumber);
	}
	
	/**
	 * Same delete-then-insert pattern as saveCureInfo, applied to CureSummary. The Value1, Value2
	 * and Ord fields are stored as strings, and a failure rolls back the whole batch.
	 */
	public final void saveCureSummary(JSONArray sheetArray){
		
		if((sheetArray == null) || (sheetArray.length() == 0))
			return;
			int i = 0;
			int i2  = sheetArray.length();
			String tenantId = CommonConfig.tenantId;
			SQLiteDatabase db = dbHelper2.getWritableDatabase();
			db.beginTransaction();
			try {
				while (i < i2) { 
					JSONObject jsonObjectCureInfo  = sheetArray.optJSONObject(i);
					if (jsonObjectCureInfo != null) { 
						String cureInfoId = jsonObjectCureInfo.optString("ID");
						db.delete("CureSummary", "TenantID=? and ID = ?", new String[] { tenantId, cureInfoId });
	
						ContentValues values = new ContentValues();
						values.put("TenantID", tenantId);
						values.put("ID", cureInfoId);
						values.put("Module", jsonObjectCureInfo.optString("Module"));
						values.put("PatID", jsonObjectCureInfo.optString("PatID"));
						values.put("CureNo", jsonObjectCureInfo.optString("CureNo"));
						values.put("Category", jsonObjectCureInfo.optString("Category"));
						values.put("Value1", jsonObjectCureInfo.optString("Value1"));
						values.put("Value2", jsonObjectCureInfo.optString("Value2"));
						values.put("Ord", jsonObjectCureInfo.optString("Ord"));
						db.insert("CureSummary", null, values);
					}
					i++;
				}
				db.setTransactionSuccessful();
			} catch (Exception ce) {
			} finally {
				db.endTransaction();
			}
	}
	
	public final void markBookPaid(String bookId) {
		SQLiteDatabase db = this.dbHelper2.getWritableDatabase();
		// Sets Status to "2" (paid) for one booking of the current tenant.
		db.execSQL("Update booklist Set Status = ? Where TenantID = ? and ID = ?",
				new String[] { "2", CommonConfig.tenantId, bookId });
	}
	
	/**
	 * The row is deleted only when tenant, ID and user code all match.
	 */
	public final void deletePatAccount(String id,String userCode){
		SQLiteDatabase db = this.dbHelper2.getWritableDatabase();
		db.delete("PatAccount", "TenantID = ? AND ID = ? AND UserCode = ? ", new String[] {CommonConfig.tenantId,id,userCode });
	}
	
	/**
	 * Replaces Pat_Examine rows by TenantID and ID. ChargeDate, CheckDate and RepDate are each
	 * parsed from JSON date strings into milliseconds.
	 */
	public final void savePatExamine(JSONArray sheetArray){
		
		if((sheetArray == null) || (sheetArray.length() == 0))
			return;
			int i = 0;
			int i2  = sheetArray.length();
			String tenantId = CommonConfig.tenantId;
			SQLiteDatabase db = dbHelper2.getWritableDatabase();
			db.beginTransaction();
			try {
				while (i < i2) { 
					JSONObject jsonObjectCureInfo  = sheetArray.optJSONObject(i);
					if (jsonObjectCureInfo != null) { 
						String cureInfoId = jsonObjectCureInfo.optString("ID");
						db.delete("Pat_Examine", "TenantID=? and ID = ?", new String[] { tenantId, cureInfoId });
	
						ContentValues values = new ContentValues();
						values.put("TenantID", tenantId);
						values.put("ID", cureInfoId);
						values.put("CureNo", jsonObjectCureInfo.optString("CureNo"));
						values.put("Module", jsonObjectCureInfo.optString("Module"));
						values.put("ChargeDate", DateUtil.parseJsonMillis(jsonObjectCureInfo.optString("ChargeDate")));
						values.put("Name", jsonObjectCureInfo.optString("Name"));
						values.put("Doctor", jsonObjectCureInfo.optString("Doctor"));
						values.put("RepNo", jsonObjectCureInfo.optString("RepNo"));
						values.put("RepType", jsonObjectCureInfo.optString("RepType"));
						values.put("Category", jsonObjectCureInfo.optString("Category"));
						values.put("CheckDate", DateUtil.parseJsonMillis(jsonObjectCureInfo.optString("CheckDate")));
						values.put("RepDate", DateUtil.parseJsonMillis(jsonObjectCureInfo.optString("RepDate")));
						values.put("RepDoctor", jsonObjectCureInfo.optString("RepDoctor"));
						values.put("Status", jsonObjectCureInfo.optString("Status"));
						db.insert("Pat_Examine", null, values);
					}
					i++;
				}
				db.setTransactionSuccessful();
			} catch (Exception ce) {
			} finally {
				db.endTransaction();
			}
	}
	
	/**
	 * Departments are keyed by Code, not ID. The new last-update time is worked out before the
	 * transaction and saved only after every row is written. A failure part-way skips the save and
	 * rolls back the rows, so the next sync asks for the same range again.
	 */
	public final void saveDeptList(JSONArray sheetArray,String lastTime){
		
		if((sheetArray == null) || (sheetArray.length() == 0))
			return;
			int i = 0;
			int i2  = sheetArray.length();
			String tenantId = CommonConfig.tenantId;
			SQLiteDatabase db = dbHelper2.getWritableDatabase();
			Long myTime = this.store.getCategoryTime("lastdeptupdate", lastTime);
			db.beginTransaction();
			try {
				while (i < i2) { 
					JSONObject jsonObjectCureInfo  = sheetArray.optJSONObject(i);
					if (jsonObjectCureInfo != null) { 
						String deptId = jsonObjectCureInfo.optString("Code");
						db.delete("MD_Dept", "TenantID=? and Code = ?", new String[] { tenantId,deptId });
						ContentValues values = new ContentValues();
						values.put("TenantID", tenantId);
						values.put("ID", jsonObjectCureInfo.optString("ID"));
						values.put("Enabled", jsonObjectCureInfo.optInt("Enabled"));
						values.put("Code", deptId);
						values.put("Name", jsonObjectCureInfo.optString("Name"));
						values.put("PY", jsonObjectCureInfo.optString("PY"));
						values.put("Tags", jsonObjectCureInfo.optString("Tags"));
						values.put("Place", jsonObjectCureInfo.optString("Place"));
						values.put("Expertises", jsonObjectCureInfo.optString("Expertises"));
						values.put("Describe", jsonObjectCureInfo.optString("Describe"));
						db.insert("MD_Dept", null, values);
					}
					i++;
				}
				this.store.saveBasicTime("lastdeptupdate", myTime);
				db.setTransactionSuccessful();
			} catch (Exception ce) {
			} finally {
				db.endTransaction();
			}
	}

	@Override
	public final boolean clearLocalData() {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("delete from updatelist");
			db.execSQL("delete from userinfo");
			db.execSQL("delete from basicinfo");
			db.execSQL("delete from RolePermission");
			db.execSQL("delete from UserRole");
			db.execSQL("delete from DataPermission");
			db.execSQL("delete from sheetbelong");
			db.execSQL("delete from md_sheet");
			db.execSQL("delete from md_sheettree");
			db.execSQL("delete from md_sheetitem");
			db.execSQL("delete from md_sheetitemoption");
			db.execSQL("delete from md_sheetreportcolumn");
			
			db.execSQL("delete from msgdata");
			db.execSQL("delete from msgtpl");
			
			db.execSQL("delete from sheet");
			db.execSQL("delete from sheetdetail");
			
			db.execSQL("delete from MD_Dept");
			db.execSQL("delete from MD_Doctor");
			db.execSQL("delete from MD_Dept_Doctor");
			db.execSQL("delete from MD_Item");
			
			db.execSQL("delete from PatAccount");
			db.execSQL("delete from PatBind");
			db.execSQL("delete from CureInfo");
			db.execSQL("delete from CureSummary");
			db.execSQL("delete from PatDownUpdateTime");
			db.execSQL("delete from MJ_Recipe");
			db.execSQL("delete from MJ_RecipeDetail");
			db.execSQL("delete from ZY_FeeCategory");
			db.execSQL("delete from ZY_FeeDetail");
			db.execSQL("delete from TJ_Detail");
			db.execSQL("delete from Pat_Examine");
			db.execSQL("delete from Pat_Examine_LisResult");
			db.execSQL("delete from Pat_Examine_RisResult");
			db.execSQL("delete from booklist");
			db.execSQL("delete from md_deptmapping");
			
			db.execSQL("delete from config WHERE Code = ? ",new String[]{"Style"});//删除本地主题样式缓存
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLog.logDebug("clear Datas" + e.getMessage());
		} finally {
			db.endTransaction();
		}
		
		String Path = app.getCacheDir().getAbsolutePath();
		// The shared preferences folder is found as a sibling of the cache dir. For example,
		// "/data/data/app/cache" gives "/data/data/app/shared_prefs".
		String SharedFolder = Path.substring(0,Path.lastIndexOf("/"))+"/shared_prefs";
		AppLog.logDebug(Path+","+Path.substring(0,Path.lastIndexOf("/")));
		FileUtil.deleteFiles(SharedFolder, null, false, true);//清空本地缓存
		
		String filesPath = app.getDataManager().getFilesPath();
		FileUtil.deleteFiles(filesPath, null, false, true);//清空本地下载的图片
		
		return false;
	}

	/**
	 * Deletes by message ID alone, with no tenant filter.
	 */
	public final void deleteMsg(String id) {
		this.dbHelper.getWritableDatabase().delete("msgdata", " ID = ? ",
				new String[] { id });
	}

	/**
	 * Sets Status on every msgdata row with this ID. An unknown ID updates nothing.
	 */
	public final void updateMsgStatus(String id, String status) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		ContentValues content = new ContentValues();
		content.put("Status", status);
		db.update("msgdata", content, " ID = ? ", new String[] { id });
	}

	/**
	 * Delete-then-insert by TenantID and ID into Pat_Examine_LisResult. Only CheckDate is
	 * converted to milliseconds, and the other fields are copied as strings.
	 */
	public final void saveLisResult(JSONArray sheetArray){
		
		if((sheetArray == null) || (sheetArray.length() == 0))
			return;
			int i = 0;
			int i2  = sheetArray.length();
			String tenantId = CommonConfig.tenantId;
			SQLiteDatabase db = dbHelper2.getWritableDatabase();
			db.beginTransaction();
			try {
				while (i < i2) { 
					JSONObject jsonObjectCureInfo  = sheetArray.optJSONObject(i);
					if (jsonObjectCureInfo != null) { 
						String cureInfoId = jsonObjectCureInfo.optString("ID");
						db.delete("Pat_Examine_LisResult", "TenantID=? and ID = ?", new String[] { tenantId, cureInfoId });
	
						ContentValues values = new ContentValues();
						values.put("TenantID", tenantId);
						values.put("ID", cureInfoId);
						values.put("CureNo", jsonObjectCureInfo.optString("CureNo"));
						values.put("Module", jsonObjectCureInfo.optString("Module"));
						values.put("RepNo", jsonObjectCureInfo.optString("RepNo"));
						values.put("RepType", jsonObjectCureInfo.optString("RepType"));
						values.put("Code", jsonObjectCureInfo.optString("Code"));
						values.put("Name", jsonObjectCureInfo.optString("Name"));
						values.put("Result", jsonObjectCureInfo.optString("Result"));
						values.put("Unit", jsonObjectCureInfo.optString("Unit"));
						values.put("DataType", jsonObjectCureInfo.optString("DataType"));
						values.put("Status", jsonObjectCureInfo.optString("Status"));
						values.put("ReferData", jsonObjectCureInfo.optString("ReferData"));
						values.put("Doctor", jsonObjectCureInfo.optString("Doctor"));
						values.put("CheckDate", DateUtil.parseJsonMillis(jsonObjectCureInfo.optString("CheckDate")));
						values.put("Ord", jsonObjectCureInfo.optString("Ord"));
						db.insert("Pat_Examine_LisResult", null, values);
					}
					i++;
				}
				db.setTransactionSuccessful();
			} catch (Exception ce) {
			} finally {
				db.endTransaction();
			}
	}
	
	/**
	 * Same pattern, keyed by ID. The lastmddeptmapping time is saved only after all rows are
	 * written. Unlike most of these methods, a failure here is logged before the rollback.
	 */
	public final void saveDeptMapping(JSONArray sheetArray,String lastTime){
		
		if((sheetArray == null) || (sheetArray.length() == 0))
			return;
			int i = 0;
			int i2  = sheetArray.length();
			String tenantId = CommonConfig.tenantId;
			SQLiteDatabase db = dbHelper2.getWritableDatabase();
			Long myTime = this.store.getCategoryTime("lastmddeptmapping", lastTime);
			db.beginTransaction();
			try {
				while (i < i2) { 
					JSONObject jsonObjectCureInfo  = sheetArray.optJSONObject(i);
					if (jsonObjectCureInfo != null) { 
						String cureInfoId = jsonObjectCureInfo.optString("ID");
						db.delete("md_deptmapping", "TenantID=? and ID = ?", new String[] { tenantId, cureInfoId });
	
						ContentValues values = new ContentValues();
						values.put("TenantID", tenantId);
						values.put("ID", cureInfoId);
						values.put("Enabled", jsonObjectCureInfo.optInt("Enabled"));
						values.put("StandardCode", jsonObjectCureInfo.optString("StandardCode"));
						values.put("SiteCode", jsonObjectCureInfo.optString("SiteCode"));
						db.insert("md_deptmapping", null, values);
					}
					i++;
				}
				this.store.saveBasicTime("lastmddeptmapping", myTime);
				db.setTransactionSuccessful();
			}catch(Exception ex) {
				AppLog.logException(ex);
			}
			 finally {
				db.endTransaction();
			}
	}

	@Override
	public final boolean hasUnsyncedChanges() {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		boolean blnUpdate = this.store.existsRecord(db, "sheet",
				"TenantID = ? and UpdateFlag > 0",
				new String[] { CommonConfig.tenantId });
		if (!blnUpdate)
			blnUpdate = this.store.existsRecord(db, "sheetdetail",
					"TenantID = ? and UpdateFlag > 0",
					new String[] { CommonConfig.tenantId });
		return blnUpdate;
	}
	
	/**
	 * Delete-then-insert by TenantID and ID into Pat_Examine_RisResult, with CheckDate converted
	 * to milliseconds. Any failure rolls back the whole batch without logging.
	 */
	public final void saveRisResult(JSONArray sheetArray){
		
		if((sheetArray == null) || (sheetArray.length() == 0))
			return;
			int i = 0;
			int i2  = sheetArray.length();
			String tenantId = CommonConfig.tenantId;
			SQLiteDatabase db = dbHelper2.getWritableDatabase();
			db.beginTransaction();
			try {
				while (i < i2) { 
					JSONObject jsonObjectCureInfo  = sheetArray.optJSONObject(i);
					if (jsonObjectCureInfo != null) { 
						String cureInfoId = jsonObjectCureInfo.optString("ID");
						db.delete("Pat_Examine_RisResult", "TenantID=? and ID = ?", new String[] { tenantId, cureInfoId });
						ContentValues values = new ContentValues();
						values.put("TenantID", tenantId);
						values.put("ID", cureInfoId);
						values.put("CureNo", jsonObjectCureInfo.optString("CureNo"));
						values.put("Module", jsonObjectCureInfo.optString("Module"));
						values.put("RepNo", jsonObjectCureInfo.optString("RepNo"));
						values.put("RepType", jsonObjectCureInfo.optString("RepType"));
						values.put("Code", jsonObjectCureInfo.optString("Code"));
						values.put("Name", jsonObjectCureInfo.optString("Name"));
						values.put("Result", jsonObjectCureInfo.optString("Result"));
						values.put("Dept", jsonObjectCureInfo.optString("Dept"));
						values.put("Doctor", jsonObjectCureInfo.optString("Doctor"));
						values.put("CheckDate", DateUtil.parseJsonMillis(jsonObjectCureInfo.optString("CheckDate")));
						values.put("Ord", jsonObjectCureInfo.optString("Ord"));
						db.insert("Pat_Examine_RisResult", null, values);
					}
					i++;
				}
				db.setTransactionSuccessful();
			} catch (Exception ce) {
			} finally {
				db.endTransaction();
			}
	}

	/**
	 * Doctors are keyed by Code within the tenant. The lastdoctorupdate time is saved only after
	 * the whole loop succeeds, inside the same try.
	 */
	public final void saveDoctorList(JSONArray sheetArray,String lastTime){
		
		if((sheetArray == null) || (sheetArray.length() == 0))
			return;
			int i = 0;
			int i2  = sheetArray.length();
			String tenantId = CommonConfig.tenantId;
			SQLiteDatabase db = dbHelper2.getWritableDatabase();
			Long myTime = this.store.getCategoryTime("lastdoctorupdate", lastTime);
			db.beginTransaction();
			try {
				while (i < i2) { 
					JSONObject jsonObjectCureInfo  = sheetArray.optJSONObject(i);
					if (jsonObjectCureInfo != null) { 
						String deptId = jsonObjectCureInfo.optString("Code");
						db.delete("MD_Doctor", "TenantID=? and Code = ?", new String[] { tenantId,deptId });
						ContentValues values = new ContentValues();
						values.put("TenantID", tenantId);
						values.put("ID", jsonObjectCureInfo.optString("ID"));
						values.put("Enabled", jsonObjectCureInfo.optInt("Enabled"));
						values.put("Code", deptId);
						values.put("Name", jsonObjectCureInfo.optString("Name"));
						values.put("PY", jsonObjectCureInfo.optString("PY"));
						values.put("Sex", jsonObjectCureInfo.optString("Sex"));
						values.put("ExpertType", jsonObjectCureInfo.optString("ExpertType"));
						values.put("Tags", jsonObjectCureInfo.optString("Tags"));
						values.put("Expertises", jsonObjectCureInfo.optString("Expertises"));
						values.put("Describe", jsonObjectCureInfo.optString("Describe"));
						values.put("PhotoPath", jsonObjectCureInfo.optString("PhotoPath"));
						values.put("DeptCode", jsonObjectCureInfo.optString("DeptCode"));
						db.insert("MD_Doctor", null, values);
					}
					i++;
				}
				this.store.saveBasicTime("lastdoctorupdate", myTime);
				db.setTransactionSuccessful();
			} catch (Exception ce) {
			} finally {
				db.endTransaction();
			}
	}
	
	/**
	 * Links are deleted by ID alone, across all tenants, and then inserted with the current
	 * tenant. Enabled defaults to 0 when missing. Failures are logged and roll back both the rows
	 * and the time save.
	 */
	public final void saveDeptDoctor(JSONArray data,String lastTime)
	{
		if ((data == null) || (0 == data.length()))
			return;
		int i = 0;
		int length = data.length();
		SQLiteDatabase db = this.dbHelper2.getWritableDatabase();
		long time = this.store.getCategoryTime("lastdeptdoctorupdate",lastTime);
		
		db.beginTransaction();
		try {
			while (i < length) {
				JSONObject object = data.optJSONObject(i);
				if (object != null) {
					String id = object.optString("ID");
					int enabled = object.optInt("Enabled", 0);
					String deptCode = object.optString("DeptCode");
					String doctorCode = object.optString("DoctorCode");

					db.delete("MD_Dept_Doctor", " ID = ? ",
							new String[] { id });
					ContentValues values = new ContentValues();
					values.put("ID", id);
					values.put("Enabled",enabled);
					values.put("DeptCode", deptCode);
					values.put("DoctorCode", doctorCode);
					
					values.put("TenantID",  CommonConfig.tenantId);

					db.insert("MD_Dept_Doctor", null, values);
				}
				i++;
			}
			
			this.store.saveBasicTime("lastdeptdoctorupdate",time);
			
			db.setTransactionSuccessful();
		}catch (Exception ex)
		{
			AppLog.logException(ex);
		}finally {
			db.endTransaction();
		}
	}
	/**
	 * Each account is replaced by TenantID and ID and then tied to the logged-in user. The new
	 * time is saved under that user only after every row is written.
	 */
	public final void saveUserInfo(JSONArray data,String lastTime)
	{
		if ((data == null) || (0 == data.length()))
			return;
		int i = 0;
		int length = data.length();
		// Accounts are tied to the logged-in user, and the update time is kept per that user.
		String userCode = this.app.getUserCode();
		SQLiteDatabase db = this.dbHelper2.getWritableDatabase();
		Long time = this.store.getTenantTime(userCode, "lastuserinfoupdate",lastTime);
		
		db.beginTransaction();
		try {
			while (i < length) {
				JSONObject object = data.optJSONObject(i);
				if (object != null) {
					String id = object.optString("ID");
					db.delete("PatAccount", "TenantID = ? AND ID = ? ",
							new String[] { CommonConfig.tenantId,id});
					String name = object.optString("Name");
					ContentValues values = new ContentValues();
					values.put("ID", id);
					values.put("TenantID",CommonConfig.tenantId);
					values.put("UserCode", userCode);
					values.put("Name", name);
					values.put("Sex", object.optString("Sex"));
					values.put("Phone", object.optString("Phone"));
					values.put("PersonID", object.optString("PersonID"));
					values.put("Address",object.optString("Address"));
					values.put("IsCurrent",object.optInt("IsCurrent"));
					db.insert("PatAccount", null, values);
				}
				i++;
			}
			this.store.saveCategoryTime(userCode, "lastuserinfoupdate",time);
			db.setTransactionSuccessful();
		}catch (Exception ex)
		{
			AppLog.logException(ex);
		}finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Each binding is replaced by tenant, module, the record's own UserCode and PatAccountID, so
	 * the key comes from the data, not from the logged-in user. The new time is stored under the
	 * logged-in user.
	 */
	public final void savePatBind(JSONArray data,String lastTime)
	{
		if ((data == null) || (0 == data.length()))
			return;
		int i = 0;
		int length = data.length();
		String userCode = this.app.getUserCode();
		SQLiteDatabase db = this.dbHelper2.getWritableDatabase();
		Long time = this.store.getTenantTime(userCode,"lastpatbindtime", lastTime);
		db.beginTransaction();
		try {
			while (i < length) {
				JSONObject object = data.optJSONObject(i);
				if (object != null) {
					String patId = object.optString("PatID");
					String userName = object.optString("UserCode");
					String module = object.optString("Module");
					String cardNo = object.optString("CardNo");
					String personID = object.optString("PersonalID");
					String hospNo = object.optString("HospNo");
					String name = object.optString("Name");
					String patAccountID = object.optString("PatAccountID");
					db.delete("PatBind", "TenantID=? and Module = ? and UserCode = ? AND PatAccountID = ? ",
							new String[] { CommonConfig.tenantId,module, userName,patAccountID});
					ContentValues values = new ContentValues();
					values.put("TenantID",CommonConfig.tenantId);
					values.put("UserCode", userName);
					values.put("Module", module);
					values.put("PatID", patId);
					values.put("Status",object.optInt("Status"));
					values.put("CardNo", cardNo);
					values.put("Sfzh", personID);
					values.put("Zyh", hospNo);
					values.put("Name",name);
					values.put("PatAccountID",patAccountID);
					db.insert("PatBind", null, values);
					// Clears that account's update-time rows for the module, and the in-memory
					// time cache, so the module's data is fetched again in full. For example, user
					// "u1", account "7" and module "M" match Category "u1-7" and Code like "M-%".
					// Failures here are only logged and do not stop the binding.
					try 
					{
						SQLiteDatabase db2 = this.dbHelper2.getWritableDatabase();
						String[] str = new String[3];
						str[0] = CommonConfig.tenantId;
						str[1] = userName + "-" + patAccountID;
						str[2] = module + "-%";
						db2.execSQL("delete from updatelist Where TenantID=? and Category = ? and Code like ? ", str);
						this.store.lastTimeCache.clear();
					} catch (Exception e) {
						Log.d("MobPIT", e.getMessage());
					}
				}
				i++;
			}
			this.store.saveCategoryTime(userCode, "lastpatbindtime",time);
			db.setTransactionSuccessful();
		}catch (Exception ex)
		{
		}finally {
			db.endTransaction();
		}
	}
	
	/**
	 * The user code for these rows and for the time key is the data manager token, not
	 * app.getUserCode. Several server fields are stored under other column names, such as BizDate
	 * to BookDate, Period to TimeSection and SerialNo to BookNo.
	 */
	public final void saveBookRegist(JSONArray sheetArray,String lastTime) 
	{
		
		if((sheetArray == null) || (sheetArray.length() == 0))
			return;
			int i = 0;
			int i2  = sheetArray.length();
			String tenantId = CommonConfig.tenantId;
			SQLiteDatabase db = dbHelper2.getWritableDatabase();
			String userCode = this.app.getDataManager().getToken();
			Long myTime = this.store.getTenantTime(userCode,"lastbookregist", lastTime);
			db.beginTransaction();
			try {
				while (i < i2) { 
					JSONObject jsonObjectCureInfo  = sheetArray.optJSONObject(i);
					if (jsonObjectCureInfo != null) { 
						String id = jsonObjectCureInfo.optString("ID");
						db.delete("booklist", "TenantID=? and ID = ?", new String[] { tenantId, id});
						ContentValues values = new ContentValues();
						values.put("TenantID", tenantId);
						values.put("TenantName", CommonConfig.tenantName);
						values.put("ID", id);
						values.put("UserCode", userCode);
						values.put("BookDate", DateUtil.parseJsonMillis(jsonObjectCureInfo.optString("BizDate")));
						values.put("TimeSection", jsonObjectCureInfo.optString("Period"));
						values.put("Category", jsonObjectCureInfo.optString("Type"));
						values.put("TimePire", jsonObjectCureInfo.optString("Time"));
						values.put("PassWord",  jsonObjectCureInfo.optString("PassWord"));
						values.put("Doctor", jsonObjectCureInfo.optString("Doctor"));
						values.put("Dept", jsonObjectCureInfo.optString("Dept"));
						values.put("Desc", jsonObjectCureInfo.optString("Description"));
						values.put("BookNo", jsonObjectCureInfo.optString("SerialNo"));
						values.put("Amount", jsonObjectCureInfo.optString("Amount"));
						values.put("Status", jsonObjectCureInfo.optInt("Status"));
						values.put("Name", jsonObjectCureInfo.optString("Name"));
						values.put("PersonID", jsonObjectCureInfo.optString("PersonID"));
						values.put("Sex", jsonObjectCureInfo.optString("Sex"));
						values.put("Phone", jsonObjectCureInfo.optString("Phone"));
						values.put("Address", jsonObjectCureInfo.optString("Address"));
						values.put("Extra",jsonObjectCureInfo.optString("Extra"));
						db.insert("booklist", null, values);
					}
					i++;
				}
				this.store.saveCategoryTime(userCode, "lastbookregist", myTime);
				db.setTransactionSuccessful();
			} catch (Exception ce) {
			} finally {
				db.endTransaction();
			}
	}

	/**
	 * Wraps the single picture key in a list. An empty key leaves the list empty, so the server
	 * entries only set flags and nothing is downloaded.
	 */
	public final void syncPictures(JSONArray data,String pictureKey)
	{
		List keys;
		keys = new ArrayList();
		if (!AppUtils.isNullOrEmpty(pictureKey))
			keys.add(pictureKey);
			updatePictures(data, keys);
	}
	
}
