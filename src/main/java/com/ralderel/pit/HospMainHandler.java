/*
 * Dispatches the main screen's Handler messages by their `what` code, and ignores all of them once
 * the activity is finishing. Code 21 stores local config and basic info, then finishes home
 * loading. Code 20 saves each downloaded table, then ends the update with code 5, either at once
 * or after a code 8 reports that home-page pictures are done. Codes 11, 12, 13, 180, 181, 182 and
 * 183 drive the message badge, the message requests and the message count. Code 2 reports a failed
 * update, and code 6 returns to the main activity.
 */
package com.ralderel.pit;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ralderel.common.database.SheetStore;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.core.response.BusMessage;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.AppLog;
import com.ralderel.util.ThemeUtil;

import org.json.JSONArray;

final class HospMainHandler extends Handler {

	final HospMainActivity activity;

	HospMainHandler(HospMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (!activity.isFinishing()) {
			// Finishes this activity and starts the main one with CLEAR_TOP, so any instance
			// already on the back stack is reused and the screens above it are cleared, then tells
			// the app the hospital closed.
			if (message.what == 6) {
				activity.finish();
				Intent intent = new Intent(activity,SmartPitMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.app.onHospitalClosed();
			} else if (message.what == 21) {
				// A null obj or a zero record count still reaches perform, so home
				// loading always completes. A zero count keeps the server message for the empty
				// view.
				if (message.obj != null) {
					ServerResponse response = (ServerResponse) message.obj;
					int rcdCount = response.getResultCount();
					if (rcdCount == 0) {
						activity.emptyMessage = response.getMsg();
					} else {
						JSONArray basicInfoArray = response.getDataRows("BasicInfo");
						// Exceptions are only logged here, so a bad config or basic-info payload
						// never skips hideProgress and perform below.
						try {
							activity.downloader.saveLocalConfig(
									response.getDataRows("Config"),
									response.getString("Config", "LastTime"));
							activity.downloader.saveLocalBasicInfo(basicInfoArray,
									response.getString("BasicInfo","LastTime"),
									response.getInt("BasicInfo","EmptyData"));
						} catch (Exception e) {
							AppLog.logException(e);
						}
					}
				}
				activity.hideProgress();
				activity.perform();
			} else if (message.what == 20) { // 更新各类配置信息
				// The updating flag set here is cleared only by code 5 or the error code 2.
				activity.app.setUpdating(true);
				boolean hasPictureFlag = false;
				if (message.obj != null) {
					ServerResponse response = (ServerResponse) message.obj;
					if (response != null) {
						int rcdCount = response.getResultCount();
						if (rcdCount != 0) {
							SheetStore sheetStore = activity.downloader.getHelper();
							JSONArray configArray = response.getDataRows("Config");
							JSONArray basicInfoArray = response.getDataRows("BasicInfo");
							activity.downloader.saveDeptList(response.getDataRows("DeptList"), response.getString("DeptList","LastTime"));
							activity.downloader.saveDoctorList(response.getDataRows("DoctorList"), response.getString("DoctorList","LastTime"));
							JSONArray deptMappingArray = response.getDataRows("MDRDeptMapping");
							String deptMappingLastTime = response.getString("MDRDeptMapping","LastTime");
							response.getInt("MDRDeptMapping","EmptyData");
							activity.downloader.saveDeptMapping(deptMappingArray, deptMappingLastTime);
							boolean pictureSyncFailed = false;
							// syncPictures shares a try with saveConfig, so if saveConfig throws
							// no sync is attempted and pictureSyncFailed is set, which later sends
							// 5 without waiting.
							try {
								activity.downloader.saveConfig(configArray,
										response.getString("Config","LastTime"));
								activity.downloader.syncPictures(configArray,"Down/Picture/HomePage");
							} catch (Exception ex) {
								pictureSyncFailed = true;
								AppLog.logException(ex);
							}
							
							// Outdated tags are removed before the new basic info is saved; both
							// steps are skipped if the removal throws.
							try {
								activity.downloader
										.removeOutdatedTags(basicInfoArray,
												CommonConfig.tenantId,
												CommonConfig.tenantId);
								activity.downloader.saveBasicInfo(basicInfoArray,
										response.getString("BasicInfo","LastTime"),
										response.getInt("BasicInfo","EmptyData"));
							} catch (Exception e) {
								AppLog.logException(e);
							}

							// Each sheet table has its own try, so one failing save does not stop
							// the ones after it.
							try {
								sheetStore
										.saveMdSheets(response.getDataRows("MDSheet"),
												response.getString("MDSheet","LastTime"),
												response.getInt("MDSheet","EmptyData"));
							} catch (Exception e) {
								AppLog.logException(e);
							}
							try {
								sheetStore
										.saveMdSheetTrees(response.getDataRows("MDSheetTree"),
												response.getString("MDSheetTree","LastTime"),
												response.getInt("MDSheetTree","EmptyData"));
							} catch (Exception e) {
								AppLog.logException(e);
							}
							try {
								sheetStore
										.saveMdSheetItems(response.getDataRows("MDSheetItem"),
												response.getString("MDSheetItem","LastTime"),
												response.getInt("MDSheetItem","EmptyData"));
							} catch (Exception e) {
								AppLog.logException(e);
							}
							try {
								sheetStore
										.saveMdSheetItemOptions(response.getDataRows("MDSheetItemOption"),
												response.getString("MDSheetItemOption","LastTime"),
												response.getInt("MDSheetItemOption","EmptyData"));
							} catch (Exception e) {
								AppLog.logException(e);
							}
							try {
								sheetStore
										.saveMdSheetReportColumns(response.getDataRows("MDSheetReportColumn"),
												response.getString("MDSheetReportColumn","LastTime"),
												response.getInt("MDSheetReportColumn","EmptyData"));
							} catch (Exception e) {
								AppLog.logException(e);
							}
							// If the Down/Picture/HomePage setting is "1" and picture sync started,
							// message 5 waits for a message 8 carrying that key. Otherwise 5 is
							// posted at once to end the update.
							hasPictureFlag = !pictureSyncFailed && "1".equals(activity.settings.getTenantConfigValue("Down/Picture/HomePage"));
						} else {
							activity.emptyMessage = response.getMsg();
						}
					}
				}
				// Also reached when obj is null or the record count is zero, so the update always
				// ends with 5 unless a picture sync is pending.
				if (!hasPictureFlag) {
					Message msg = activity.handler.obtainMessage(5);
					msg.sendToTarget();
				}
			} else if (message.what == 5) {
				// Ends an update: clears the flag, redraws the content and hides progress.
				activity.app.setUpdating(false);
				activity.refreshContent();
				activity.hideProgress();
			} else if (message.what == 8) {
				if (message.obj != null) {
					BusMessage ms2 = (BusMessage) message.obj;
					// Only a picture-sync completion for the home-page key ends the update; other
					// keys are ignored.
					if ("Down/Picture/HomePage".equals(ms2.data)) {
						activity.handler.sendEmptyMessage(5);
					}
				}
			} else if (message.what == 180) {
				// When no user is logged in, refresh gets an empty id string.
				String openIds = "";
				if (activity.app.isLoggedIn()) {
					openIds = activity.app.getUserCode();
				}
				// MsgSwitch defaults to "1", so the refresh runs unless the config holds another
				// value.
				if ("1".equals(activity.settings.getConfigOrDefault("MsgSwitch","1"))) {
					activity.app.getNavigator().refresh(openIds);
				}
			} else if (message.what == 183) {
				if ("1".equals(activity.settings.getConfigOrDefault("MsgSwitch","1"))) {
					activity.requestNewMessages();
				}
			} else if (message.what == 12) {
				if (message.obj != null) {
					activity.requestNewMessages();
				}
			} else if (message.what == 11) {
				if (message.obj != null) {
					BusMessage ms2 = (BusMessage) message.obj;
					activity.setBadgeActive(true);
					// Data "1" requests new messages directly; any other value goes through the
					// 180 refresh.
					if ("1".equals(ms2.data)) {
						activity.requestNewMessages();
					} else {
						activity.handler.sendEmptyMessage(180);
					}
				}
			} else if (message.what == 13) {
				activity.setBadgeActive(false);
			} else if (message.what == 181) {
				if (message.obj != null) {
					ServerResponse serverResponse = (ServerResponse) message.obj;
					activity.handleMessageResponse(serverResponse);
				}
				// 182 is sent even when obj is null, so refreshMsgCount always follows 181.
				activity.handler.sendEmptyMessage(182);
			} else if (message.what == 182) {
				activity.refreshMsgCount();
			} else if (message.what == 2) { // 错误处理
				// Clears the updating flag so that a failed update does not leave it set; a fixed
				// default text is shown when obj carries no ErrorInfo.
				activity.app.setUpdating(false);
				String errorMsg = "更新数据信息失败！";
				if (message.obj != null) {
					ErrorInfo ei = (ErrorInfo) message.obj;
					errorMsg = ei.getMessage();
				}
				AlertDialogs.showToast(activity, errorMsg);
			}
		}
	}
}
