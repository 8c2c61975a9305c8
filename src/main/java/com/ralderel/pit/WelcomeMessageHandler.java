/*
 * Runs the welcome screen's startup steps by message code. Code 21 saves local config and basic
 * info, then calls loadHospitalInfo. Code 20 marks data as ready, saves the full data set and
 * posts 4. Code 4 hides progress and opens the hospital main screen. Code 8 may show the welcome
 * animation before posting 4. Code 5 passes its payload to handleAppUpdate, and code 28 calls
 * loadMetaData.
 */
package com.ralderel.pit;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.database.SheetStore;
import com.ralderel.core.response.BusMessage;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.AppLog;
import com.ralderel.util.ThemeUtil;

import org.json.JSONArray;

final class WelcomeMessageHandler extends Handler {

	final WelComeActivity activity;

	WelcomeMessageHandler(WelComeActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// No code is handled once the activity is finishing, so a late response opens no screens.
		if (activity.isFinishing()) {
			return;
		}
		// Code 21: obj is null when WelcomeErrorCallback reports a failure, and then only
		// loadHospitalInfo runs.
		if (msg.what == 21) {
			if (msg.obj != null) {
				ServerResponse result = (ServerResponse) msg.obj;
				// For code 21 only a positive ret counts as success, while code 20 accepts any
				// nonzero ret.
				if (result.getRet() > 0) {
					JSONArray basicInfo = result.getDataRows("BasicInfo");
					// Each save has its own try, so a failure while saving config still lets basic
					// info be saved.
					try {
						activity.dataCache.saveLocalConfig(result.getDataRows("Config"),
								result.getString("Config", "LastTime"));
					} catch (Exception e) {
						AppLog.logException(e);
					}
					try {
						activity.dataCache.saveLocalBasicInfo(basicInfo,
								result.getString("BasicInfo", "LastTime"),
								result.getInt("BasicInfo", "EmptyData"));
					} catch (Exception e) {
						AppLog.logException(e);
					}
				}
			}
			// Runs whether the response was missing, failed or saved, so startup moves on in every
			// case.
			WelComeActivity.loadHospitalInfo(activity);
		} else if (msg.what == 20) {
			// Set before the response is checked, so data counts as ready even when the response
			// is null or ret is 0.
			activity.app.setDataReady(true);

			if (msg.obj != null) {
				ServerResponse result = (ServerResponse) msg.obj;
				if (result.getRet() != 0) {
					// This one SheetStore from the cache helper receives all five MDSheet tables
					// below.
					SheetStore sheetStore = activity.dataCache.getHelper();

					JSONArray config = result.getDataRows("Config");
					JSONArray basicInfo = result.getDataRows("BasicInfo");

					// 部门信息
					activity.dataCache.saveDeptList(result.getDataRows("DeptList"),
							result.getString("DeptList", "LastTime"));

					activity.dataCache.saveDoctorList(result.getDataRows("DoctorList"),
							result.getString("DoctorList", "LastTime"));

					// Each wrapped save logs its exception and carries on, so the tables after it
					// are still written.
					try {
						activity.dataCache.saveConfig(config,
								result.getString("Config", "LastTime"));
					} catch (Exception e) {
						AppLog.logException(e);
					}

					// 部门对照
					JSONArray deptMapping = result.getDataRows("MDRDeptMapping");
					String deptMappingTime = result.getString("MDRDeptMapping", "LastTime");
					// EmptyData is read but not passed on
					result.getInt("MDRDeptMapping", "EmptyData");
					activity.dataCache.saveDeptMapping(deptMapping, deptMappingTime);

					// Only the MsgList LastTime is stored, under the key "lastmsgtime"; no MsgList
					// rows are read here.
					activity.dataCache.saveTime("lastmsgtime",
							result.getString("MsgList", "LastTime"));

					// 从配置信息中，提取图片封面
					activity.dataCache.syncPictures(config, "Down/Picture/Welcome");

					// 部门医生信息
					activity.dataCache.saveDeptDoctor(result.getDataRows("DeptDoctor"),
							result.getString("DeptDoctor", "LastTime"));

					// This runs on the BasicInfo rows before saveBasicInfo writes those rows
					// below.
					activity.dataCache.removeOutdatedTags(basicInfo, ThemeUtil.tenantId,
							ThemeUtil.tenantId);

					// 基本信息库
					try {
						activity.dataCache.saveBasicInfo(basicInfo,
								result.getString("BasicInfo", "LastTime"),
								result.getInt("BasicInfo", "EmptyData"));
					} catch (Exception e) {
						AppLog.logException(e);
					}

					// The five MDSheet tables are saved in the order sheets, trees, items, item
					// options, report columns, each with its own LastTime and EmptyData.
					try {
						sheetStore.saveMdSheets(result.getDataRows("MDSheet"),
								result.getString("MDSheet", "LastTime"),
								result.getInt("MDSheet", "EmptyData"));
					} catch (Exception e) {
						AppLog.logException(e);
					}

					try {
						sheetStore.saveMdSheetTrees(result.getDataRows("MDSheetTree"),
								result.getString("MDSheetTree", "LastTime"),
								result.getInt("MDSheetTree", "EmptyData"));
					} catch (Exception e) {
						AppLog.logException(e);
					}

					try {
						sheetStore.saveMdSheetItems(result.getDataRows("MDSheetItem"),
								result.getString("MDSheetItem", "LastTime"),
								result.getInt("MDSheetItem", "EmptyData"));
					} catch (Exception e) {
						AppLog.logException(e);
					}

					try {
						sheetStore.saveMdSheetItemOptions(result.getDataRows("MDSheetItemOption"),
								result.getString("MDSheetItemOption", "LastTime"),
								result.getInt("MDSheetItemOption", "EmptyData"));
					} catch (Exception e) {
						AppLog.logException(e);
					}

					try {
						sheetStore.saveMdSheetReportColumns(
								result.getDataRows("MDSheetReportColumn"),
								result.getString("MDSheetReportColumn", "LastTime"),
								result.getInt("MDSheetReportColumn", "EmptyData"));
					} catch (Exception e) {
						AppLog.logException(e);
					}
				}
			}
			// Posted after the saves whether the response was null, had ret 0 or was saved, so
			// code 4 then opens the hospital main screen.
			activity.handler.sendEmptyMessage(4);
		} else if (msg.what == 4) {
			activity.hideProgress();
			WelComeActivity.openHospMain(activity);
		} else if (msg.what == 8) {
			activity.hideProgress();
			// The animation runs only when the BusMessage data names the same Down/Picture/Welcome
			// path that code 20 passes to syncPictures; code 4 follows in either case.
			if (msg.obj != null && "Down/Picture/Welcome".equals(((BusMessage) msg.obj).data)) {
				WelComeActivity.showWelcomeAnimation(activity);
			}
			activity.handler.sendEmptyMessage(4);
		} else if (msg.what == 5) {
			// The raw message object is passed through without a cast.
			WelComeActivity.handleAppUpdate(activity, msg.obj);
		} else if (msg.what == 28) {
			WelComeActivity.loadMetaData(activity);
		}
	}
}
